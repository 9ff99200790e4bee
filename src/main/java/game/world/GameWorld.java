/*
 * Holds one game level: a GameMap for tiles, blocking, bounds and spawn positions, a camera, and
 * an object manager of entities. Most map queries are forwarded to the map, with layer enums,
 * block testers and map objects converted along the way. Each update moves the camera, updates
 * every entity and serves one queued NPC path request. Render then draws map layers around the
 * sorted entities, with the roof last.
 */
package game.world;

import game.MolyJamGame;
import game.engine.BoundingBox;
import game.engine.GameCamera;
import game.engine.loader.EntityLoader;
import game.engine.util.ObjectManager;
import game.entities.Entity;
import game.entities.NPC;
import game.entities.Player;
import game.map.GameMap;
import game.map.MapException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Line;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.tiled.TiledMap;

public class GameWorld {
    /**
     * Shared generator handed out through getRandom; it is created once per world.
     */
    private Random random;

    private EntityLoader loader;
    private ObjectManager<Entity> objects;
    private GameMap map;
    private GameCamera camera;

    /**
     * FIFO queue of NPCs waiting for a path recompute; the same NPC may be queued more than once.
     */
    private ArrayList<NPC> updateRequests;

    public static class Position {
        public int x, y;

        public Position(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Position) {
                Position p = (Position)obj;

                return p.x == this.x && p.y == this.y;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Equal positions give equal sums, so equals and hashCode agree; distinct ones can
            // share a hash, e.g. (1,2) and (2,1) both give 3.
            return x + y;
        }
    }

    public GameWorld(EntityLoader loader, GameMap map) {
        this.random = new Random();

        this.loader = loader;
        this.map = map;
        this.camera = new GameCamera();
        this.objects = new ObjectManager<>(Entity.class);
        // Player is registered with the manager here, and getPlayer later fetches it by that same
        // class.
        this.objects.installTypeMapping(Player.class);
        this.updateRequests = new ArrayList<>();
    }

    /**
     * Wraps a Tiled map for MolyJamGame, which keeps its own game objects.
     */
    public GameWorld(TiledMap tiledMap) throws MapException {
        // No loader is given, so getLoader returns null for worlds built this way.
        this(null, new GameMap(tiledMap));
    }

    public Random getRandom() {
        return random;
    }

    public GameMap getMap() {
        return map;
    }

    /**
     * Read-only view of a map object whose property lookups go through a PropertyAccessor.
     */
    public static class MapObject implements PropertyAccessor {
        private String name;
        private String type;
        private BoundingBox rectangle;
        private PropertyAccessor properties;

        private MapObject(String name, String type, BoundingBox boundingBox, PropertyAccessor properties) {
            this.name = name;
            this.type = type;
            this.rectangle = boundingBox;
            this.properties = properties;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public BoundingBox getRectangle() {
            return rectangle;
        }

        public boolean isTypeOrName(String id) {
            // Case-insensitive, so a type of "goal" matches "Goal" as well.
            return type.equalsIgnoreCase(id) || name.equalsIgnoreCase(id);
        }

        @Override
        public String getProperty(String name, String def) {
            return properties.getProperty(name, def);
        }
    }

    /**
     * Builds fresh wrappers on every call, each bound to its source object's getProperty through a
     * method reference.
     */
    public List<MapObject> getObjects() {
        List<MapObject> objects = new ArrayList<>();
        for (game.map.MapObject object : map.getObjects()) {
            objects.add(new MapObject(object.getName(), object.getType(), object.getRectangle(), object::getProperty));
        }
        return objects;
    }

    public void renderLayers(Graphics g, LayerType type, BoundingBox bounds, Vector2f pos) {
        // Converts by constant name; Enum.valueOf throws IllegalArgumentException if
        // GameMap.LayerType lacks a same-named constant.
        map.renderLayers(g, GameMap.LayerType.valueOf(type.name()), bounds, pos);
    }

    public boolean isBlocked(BoundingBox boundingBox, Vector2f pos) {
        return map.isBlocked(boundingBox, pos);
    }

    public boolean isBlocked(Line line, BlockTester blocker) {
        // A null blocker stays null; otherwise the BlockTester is adapted to the map's own
        // callback type.
        return map.isBlocked(line, blocker == null ? null : blocker::isBlocked);
    }

    public Vector2f alignPosition(Vector2f pos) {
        return map.alignPosition(pos);
    }

    public BoundingBox getBounds() {
        return map.getBounds();
    }

    public BoundingBox getGoalBounds() {
        return map.getGoalBounds();
    }

    public void setGoalBounds(BoundingBox goal) {
        map.setGoalBounds(goal);
    }

    /**
     * Return positions off the screen that MolyJamGame's spawner can use; this world's random
     * number generator picks them.
     */
    public Set<Vector2f> findSpawnablePositions(Vector2f playerPos, BoundingBox screenBounds, Vector2f screenPos, int numberToSpawn, MolyJamGame jam) {
        // Delegates to the map, which receives this world together with the player and screen
        // data.
        return map.findSpawnablePositions(playerPos, screenBounds, screenPos, numberToSpawn, this);
    }

    public EntityLoader getLoader() {
        return loader;
    }

    public ObjectManager<Entity> getEntities() {
        return this.objects;
    }

    /**
     * Filters the list from objects.get() through its iterator, removing each entity whose
     * isSolidBlocking is false, and returns that same list.
     */
    public List<Entity> getSolidBlockingEntities() {
        List<Entity> entities = objects.get();

        Iterator<Entity> it = entities.iterator();
        while (it.hasNext()) {
            if (!it.next().isSolidBlocking()) {
                it.remove();
            }
        }

        return entities;
    }

    public GameCamera getCamera() {
        return camera;
    }

    public Player getPlayer() {
        return objects.getOne(Player.class);
    }

    public void update(int dt, GameContainer container) {
        // Per tick: camera, then every entity, then at most one queued path request.
        camera.update(this, dt);

        for (Entity o : objects.get()) {
            o.update(dt, this, container);
        }

        // Only the oldest request is served each tick, so three queued NPCs are handled over the
        // next three updates.
        if (updateRequests.size() > 0) {
            updateRequests.remove(0).updatePath(this, dt);
        }
    }

    /**
     * Constant names must match GameMap.LayerType, since renderLayers converts by name.
     */
    public enum LayerType {
        ground,
        wall,
        occlusion,
        object,
        roof,
    }

    public void render(Graphics g, GameContainer container) {
        camera.apply(g, container);

        BoundingBox screenBounds = camera.getScreenBounds();
        Vector2f screenPos = camera.getScreenPos();

        // Ground, wall, occlusion and object layers are drawn before entities so entities appear
        // over them; the roof comes after to cover them.
        map.renderLayers(g, GameMap.LayerType.ground, screenBounds, screenPos);
        map.renderLayers(g, GameMap.LayerType.wall, screenBounds, screenPos);
        map.renderLayers(g, GameMap.LayerType.occlusion, screenBounds, screenPos);
        map.renderLayers(g, GameMap.LayerType.object, screenBounds, screenPos);

        List<Entity> objs = objects.get();
        // Sorts the returned list by each entity's compareRenderOrder, which sets draw order among
        // entities.
        Collections.sort(objs, new RenderComparator());

        for (Entity o : objs) {
            // Push and pop keep each entity's transform changes from reaching the next; render and
            // postRender run only when preRender returns true.
            g.pushTransform();
            if (o.preRender(g, this, container)) {
                o.render(g, this, container);
                o.postRender(g, this, container);
            }
            g.popTransform();
        }

        map.renderLayers(g, GameMap.LayerType.roof, screenBounds, screenPos);
    }

    private static class RenderComparator implements Comparator<Entity> {
        @Override
        public int compare(Entity a, Entity b) {
            return a.compareRenderOrder(b);
        }
    }

    /**
     * Appends without checking for duplicates; the path is recomputed later in update, not now.
     */
    public void requestPathUpdate(NPC npc) {
        updateRequests.add(npc);
    }

    /**
     * Single-method interface so map properties can be supplied as a method reference.
     */
    private static interface PropertyAccessor {
        public String getProperty(String name, String def);
    }
}
