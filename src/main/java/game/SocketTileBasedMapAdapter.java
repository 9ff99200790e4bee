/*
 * A second grid view of the world for the Slick2D pathfinder, used with a TileBasedMover that
 * wraps a WallSocket. A tile is blocked only when the player's bounding box, placed at the tile's
 * top-left corner, would hit the map. Entities are ignored and every open tile costs the same, so
 * routes are ranked only by their length in tiles.
 */
package game;

import game.engine.BoundingBox;
import game.entities.WallSocket;
import game.map.GameMap;
import game.world.GameWorld;

import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.util.pathfinding.Mover;
import org.newdawn.slick.util.pathfinding.PathFindingContext;
import org.newdawn.slick.util.pathfinding.TileBasedMap;

/**
 * Implementation of a TileBasedMap for the pathfinding library of Slick2D
 * connecting with our own implementation of the map
 */
public class SocketTileBasedMapAdapter implements TileBasedMap
{
    private GameWorld world;

    /** The game whose player is routed to, in MolyJamGame; null for the entity world */
    private MolyJamGame jam;

    private float tileSize;

    public static class TileBasedMover implements Mover
    {
        private WallSocket socket;

        private game.objects.WallSocket objectSocket;

        public TileBasedMover (WallSocket wallSocket)
        {
            socket = wallSocket;
        }

        public TileBasedMover (game.objects.WallSocket wallSocket)
        {
            objectSocket = wallSocket;
        }

        public WallSocket getSocket ()
        {
            return socket;
        }
    }

    public SocketTileBasedMapAdapter (GameWorld world, float tileSize)
    {
        this.world = world;
        this.tileSize = tileSize;
    }

    public SocketTileBasedMapAdapter (MolyJamGame jam, float tileSize)
    {
        this (jam.getWorld (), tileSize);
        this.jam = jam;
    }

    /**
     * Throws ClassCastException unless the mover is this class's own nested TileBasedMover.
     */
    private WallSocket getSocket (PathFindingContext ctx)
    {
        return ((TileBasedMover) ctx.getMover ()).getSocket ();
    }

    private Vector2f getPosition (int tx, int ty)
    {
        return new Vector2f (tx * tileSize, ty * tileSize);
    }

    @Override
    public boolean blocked (PathFindingContext ctx, int tx, int ty)
    {
        getSocket (ctx);

        final Vector2f position = getPosition (tx, ty);
        // The collision box is always the player's, whichever socket the mover carries.
        final BoundingBox cbb = jam == null ? world.getPlayer ().getBoundingBox () : jam.getPlayer ().getBoundingBox ();
        final GameMap map = world.getMap ();

        if (map.isBlocked (cbb, position))
        {
            return true;
        }

        return false;
    }

    @Override
    public float getCost (PathFindingContext ctx, int tx, int ty)
    {
        // Uniform cost: every step onto an open tile weighs 1.
        return 1;
    }

    @Override
    public int getHeightInTiles ()
    {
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
