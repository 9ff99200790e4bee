/*
 * Lets the Slick2D pathfinder plan routes for a character by treating the game world as a grid of
 * square tiles, each tileSize world units wide. The pathfinder passes in a TileBasedMover wrapping
 * the character. blocked and getCost unwrap it, turn the tile index into a world position and test
 * the character's bounding box there against the map and against the other entities. blocked rules
 * a tile out entirely, while getCost only makes tiles near walls or overlapping entities more
 * expensive.
 */
package game;

import game.engine.BoundingBox;
import game.entities.Character;
import game.entities.Entity;
import game.objects.GameObject;
import game.world.GameWorld;

import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.util.pathfinding.Mover;
import org.newdawn.slick.util.pathfinding.PathFindingContext;
import org.newdawn.slick.util.pathfinding.TileBasedMap;

/**
 * Implementation of a TileBasedMap for the pathfinding library of Slick2D
 * connecting with our own implementation of the map
 */
public class TileBasedMapAdapter implements TileBasedMap
{
    private GameWorld world;

    /** The game whose objects are routed around, in MolyJamGame; null for the entity world */
    private MolyJamGame jam;

    private float tileSize;

    /**
     * Carries the character being routed, so the adapter can read its bounding box during a
     * search.
     */
    public static class TileBasedMover implements Mover
    {
        private Character character;

        private game.objects.Character objectCharacter;

        public TileBasedMover (Character character)
        {
            this.character = character;
        }

        public TileBasedMover (game.objects.Character character)
        {
            objectCharacter = character;
        }

        public Character getCharacter ()
        {
            return character;
        }
    }

    public TileBasedMapAdapter (GameWorld world, float tileSize)
    {
        this.world = world;
        this.tileSize = tileSize;
    }

    public TileBasedMapAdapter (MolyJamGame jam, float tileSize)
    {
        this (jam.getWorld (), tileSize);
        this.jam = jam;
    }

    /**
     * Throws ClassCastException if the search was started with any other Mover, including the
     * same-named nested class in SocketTileBasedMapAdapter.
     */
    private Character getCharacter (PathFindingContext ctx)
    {
        return ((TileBasedMover) ctx.getMover ()).getCharacter ();
    }

    private BoundingBox getBoundingBox (PathFindingContext ctx)
    {
        TileBasedMover mover = (TileBasedMover) ctx.getMover ();
        return mover.character != null ? mover.character.getBoundingBox () : mover.objectCharacter.getBoundingBox ();
    }

    /**
     * Tells if one of MolyJamGame's objects, other than the routed one and the player, overlaps
     * the box at the position; with solidOnly, only solid blocking objects count.
     */
    private boolean collidesWithGameObject (PathFindingContext ctx, BoundingBox cbb, Vector2f cpos, boolean solidOnly)
    {
        final game.objects.Character character = ((TileBasedMover) ctx.getMover ()).objectCharacter;
        for (GameObject o : jam.getGameObjects ()) {
            if (o != character && o != jam.getPlayer () && (o.isSolidBlocking () || !solidOnly)
                    && o.getBoundingBox ().intersects (o.getPos (), cbb, cpos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the top-left corner of the tile: tile (3, 2) with tileSize 16 becomes (48, 32).
     */
    private Vector2f getPosition (int tx, int ty)
    {
        return new Vector2f (tx * tileSize, ty * tileSize);
    }

    @Override
    public boolean blocked (PathFindingContext ctx, int tx, int ty)
    {
        final Character character = getCharacter (ctx);
        final BoundingBox cbb = getBoundingBox (ctx);
        final Vector2f cpos = getPosition (tx, ty);
        if (world.getMap ().isBlocked (cbb, cpos)) {
            return true;
        }

        boolean collidesWithObject = jam != null && collidesWithGameObject (ctx, cbb, cpos, true);
        for (Entity o : world.getEntities ().get ()) {
            // The routed character and the player are skipped, so the character never blocks
            // itself and the player never blocks a tile.
            if (o == character || o == world.getPlayer ()) {
                continue;
            }

            if (o.isSolidBlocking () && o.getBoundingBox ().intersects (o.getPos (), cbb, cpos)) {
                collidesWithObject = true;
            }
        }
        return collidesWithObject;
    }

    @Override
    public float getCost (PathFindingContext ctx, int tx, int ty)
    {
        final Character character = getCharacter (ctx);

        boolean closeToBlocking = false;
        // Checks the 3x3 block of tiles centred on the target; if the box would hit the map at any
        // of them, the base cost rises from 1 to 3.
        for (int i = -1; i <= 1; ++i) {
            for (int j = -1; j <= 1; ++j) {
                BoundingBox cbb = getBoundingBox (ctx);
                if (world.getMap ().isBlocked (cbb, getPosition (tx + i, ty + j))) {
                    closeToBlocking = true;
                }
            }
        }

        boolean collidesWithObject = false;
        {
            BoundingBox cbb = getBoundingBox (ctx);
            Vector2f cpos = getPosition (tx, ty);
            collidesWithObject = jam != null && collidesWithGameObject (ctx, cbb, cpos, false);
            for (Entity o : world.getEntities ().get ()) {
                if (o == character || o == world.getPlayer ()) {
                    continue;
                }

                // Unlike blocked, this counts any overlapping entity, solid or not, and adds 5; a
                // tile beside a wall that also overlaps an entity costs 3 + 5 = 8.
                if (o.getBoundingBox ().intersects (o.getPos (), cbb, cpos)) {
                    collidesWithObject = true;
                }
            }
        }

        return (closeToBlocking ? 3 : 1) + (collidesWithObject ? 5 : 0);
    }

    @Override
    public int getHeightInTiles ()
    {
        // Partial tiles are dropped by the int cast: a height of 490 with tileSize 16 gives 30.
        return (int) (world.getMap ().getBounds ().getHeight () / tileSize);
    }

    @Override
    public int getWidthInTiles ()
    {
        return (int) (world.getMap ().getBounds ().getWidth () / tileSize);
    }

    @Override
    public void pathFinderVisited (int tx, int ty)
    {

    }
}
