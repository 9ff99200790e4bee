/*
 * Runs the main play state: it loads HUD sprite sheets and levels, builds each level's entities
 * from the objects in its tiled map, and then drives every frame. Each level gets a fresh
 * GameWorld from initLevel, which initMapObjects fills by first creating entities and recording
 * names, and then linking doors to their named sockets or bosses. Each update advances the world
 * and then resolves entity-versus-entity and entity-versus-map collisions through a
 * CollisionHandler. The same update restarts the game after death and advances levels on a win.
 * Render draws the world, then either the sanity and power HUD or a game-over overlay.
 */
package game;

import game.engine.BoundingBox;
import game.engine.loader.EntityLoader;
import game.engine.util.ImageUtil;
import game.entities.Boss;
import game.entities.BossDoor;
import game.entities.Entity;
import game.entities.GameDoor;
import game.entities.NPC;
import game.entities.ParticleSystemEntity;
import game.entities.Player;
import game.entities.Projectile;
import game.entities.TimedDoor;
import game.entities.WallSocket;
import game.entities.visitor.Visitor;
import game.map.GameMap;
import game.map.MapObject;
import game.world.GameWorld;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.tiled.TiledMap;

/**
 * The main game state.
 * 
 */
public class MollysNightmareGame extends BasicGameState {
    /**
     * Levels in play order; levelIndex indexes this array, and the last entry is followed by the
     * end state.
     */
    private static final String[] levelFiles = {"/assets/levels/level1.tmx", "/assets/levels/level2.tmx", "/assets/levels/arena.tmx"};

    /**
     * Power HUD frames, cut into 64x64 cells; render picks column 0 when there is no socket, 1
     * when the charge is empty, and 2 to 6 by charge.
     */
    private SpriteSheet powerSheet;

    /**
     * Sanity HUD frames, 64x64 cells, chosen by player health in render.
     */
    private SpriteSheet sanitySheet;

    private Image gameOverImage;

    /**
     * Index of the level currently loaded; reset to 0 by init and whenever the last level is
     * cleared.
     */
    private int levelIndex;

    private GameWorld world;
    private EntityLoader loader;

    @Override
    public void init(GameContainer container, StateBasedGame stateGame)
            throws SlickException {
        // init also serves as the restart path from update after death, so it resets the level
        // index before it rebuilds the first level.
        levelIndex = 0;

        Image powerImage = ImageUtil.load("/assets/graphics/power_sheet.png");
        Image sanityImage = ImageUtil.load("/assets/graphics/sanity_sheet.png");
        powerSheet = new SpriteSheet(powerImage, 64, 64);
        sanitySheet = new SpriteSheet(sanityImage, 64, 64);

        gameOverImage = ImageUtil.load("/assets/graphics/game_over_screen.png");

        loader = new EntityLoader("/assets/xml");

        // The world must exist before update or render runs, so the first level is built during
        // init.
        initLevel(container, levelFiles[0]);
    }
    
    private void initLevel(GameContainer container, String level) throws SlickException {
        GameMap map = new GameMap(new TiledMap(getClass().getResourceAsStream(level), "/assets/levels"));

        // A new world replaces the previous one completely, so no entities carry over between
        // levels or restarts.
        world = new GameWorld(loader, map);
        world.getCamera().setScale(2);
        // The scale is set before init, which receives the container's size in pixels.
        world.getCamera().init(container.getWidth(), container.getHeight());

        initMapObjects(map);
        
        // Add nightmare spawner
        world.getEntities().add(loader.create("nightmarespawner"));
        
        // The type mapping is installed before the particle system entity is added.
        world.getEntities().installTypeMapping(ParticleSystemEntity.class);
        world.getEntities().add(loader.create("particlesystem"));
    }
    
    private void initMapObjects(GameMap map) {
        // Data structures to link doors to sockets and bosses. These objects must be linked to
        //   specific other objects by name, not just by type.
        HashMap<String, Entity> namedMapObjects = new HashMap<>();
        // Door lists are keyed by the socket or boss name they refer to; several doors may share
        // one key, and both door kinds share this map.
        HashMap<String, ArrayList<GameDoor>> socketMapObjects = new HashMap<>();
        
        // First pass: create and place one entity per map object. Links are resolved only after
        // the loop, so a door may come before its socket or boss in the map file.
        for (MapObject object : map.getObjects()) {
            if (object.isTypeOrName("spawn")) {
                Player player = (Player) loader.create("player");

                BoundingBox rect = object.getRectangle();
                // The player's position is set to the object's centre with no bounding-box offset,
                // unlike NPCs and bosses.
                player.setPos(rect.getCenterX(0, 0), rect.getCenterY(0, 0));
                
                world.getEntities().add(player);
                // The camera follows whichever player entity was attached last.
                world.getCamera().attach(player);
            } else if (object.isTypeOrName("goal")) {
                world.getMap().setGoalBounds(object.getRectangle());
            } else if (object.getType().equalsIgnoreCase("npc")) {
                // The lowercased object name selects which loader definition to create, so it must
                // match an NPC definition.
                String npcName = object.getName().toLowerCase();
                NPC npc = (NPC) loader.create(npcName);
                BoundingBox bb = npc.getBoundingBox();
                BoundingBox rect = object.getRectangle();
                // Positions the NPC so its box centre sits on the object's centre; with an object
                // centre of (100, 80) and a box centre of (8, 12), the position becomes (92, 68).
                npc.setPos(rect.getCenterX(0, 0) - bb.getCenterX(0, 0), rect.getCenterY(0, 0) - bb.getCenterY(0, 0));
                
                world.getEntities().add(npc);
            } else if (object.isTypeOrName("wallsocket")) {
                WallSocket socket = (WallSocket) loader.create("outlet");

                BoundingBox rect = object.getRectangle();
                
                try {
                    // A timer that does not parse as an integer is ignored, and the socket keeps
                    // the timer it was created with.
                    int doorTimer = Integer.parseInt(object.getProperty("timer", ""));
                    socket.setDoorTimer(doorTimer);
                } catch (NumberFormatException e) {
                    // ignore
                }

                // Offset the socket position from the object's corner
                socket.setPos(rect.getMinX(0, 0)+8, rect.getMinY(0, 0)+8);
                world.getEntities().add(socket);

                // Sockets are registered under their "name" property, not the map object's own
                // name; doors refer to them by that key.
                String objectName = object.getProperty("name", "");

                if (!objectName.isEmpty()) {
                    namedMapObjects.put(objectName, socket);
                }
            } else if (object.isTypeOrName("verticaldoor") || object.isTypeOrName("horizontaldoor")) {
                TimedDoor door;
                
                if (object.isTypeOrName("verticaldoor")) {
                    door = (TimedDoor) loader.create("verticaldoor");
                } else {
                    door = (TimedDoor) loader.create("horizontaldoor");
                }

                // Align the position to the tile grid
                BoundingBox rect = object.getRectangle();
                // The object's centre is snapped through the map's alignment before the door is
                // centred on it.
                Vector2f p = map.alignPosition(new Vector2f(rect.getCenterX(0, 0), rect.getCenterY(0, 0)));
                
                BoundingBox dbb = door.getBoundingBox();
                door.setPos(p.x - dbb.getCenterX(0, 0), p.y - dbb.getCenterY(0, 0));
                world.getEntities().add(door);

                // The door's "socket" property names the socket it will be linked to in the second
                // pass.
                String socketName = object.getProperty("socket", "");

                if (!socketName.isEmpty()) {
                    ArrayList<GameDoor> tmp = socketMapObjects.get(socketName);
                    
                    if (tmp == null) {
                        tmp = new ArrayList<>();
                        socketMapObjects.put(socketName, tmp);
                    }
                    
                    tmp.add(door);
                }
            } else if (object.isTypeOrName("verticalbossdoor") || object.isTypeOrName("horizontalbossdoor")) {
                BossDoor door;
                
                if (object.isTypeOrName("verticalbossdoor")) {
                    door = (BossDoor) loader.create("verticalbossdoor");
                } else {
                    door = (BossDoor) loader.create("horizontalbossdoor");
                }

                // Align the position to the tile grid
                BoundingBox rect = object.getRectangle();
                Vector2f p = map.alignPosition(new Vector2f(rect.getCenterX(0, 0), rect.getCenterY(0, 0)));
                
                BoundingBox dbb = door.getBoundingBox();
                door.setPos(p.x - dbb.getCenterX(0, 0), p.y - dbb.getCenterY(0, 0));
                world.getEntities().add(door);

                // Boss doors reuse the socket map, keyed by their "boss" property instead.
                String bossName = object.getProperty("boss", "");

                if (!bossName.isEmpty()) {
                    ArrayList<GameDoor> tmp = socketMapObjects.get(bossName);
                    
                    if (tmp == null) {
                        tmp = new ArrayList<>();
                        socketMapObjects.put(bossName, tmp);
                    }
                    
                    tmp.add(door);
                }
            } else if (object.isTypeOrName("boss")) {
                // As with NPCs, the lowercased object name chooses the boss definition, while the
                // "name" property is the key that doors link to.
                String name = object.getName().toLowerCase();
                Boss boss = (Boss) loader.create(name);
                BoundingBox bb = boss.getBoundingBox();
                BoundingBox rect = object.getRectangle();
                boss.setPos(rect.getCenterX(0, 0) - bb.getCenterX(0, 0), rect.getCenterY(0, 0) - bb.getCenterY(0, 0));

                world.getEntities().add(boss);
                
                String objectName = object.getProperty("name", "");

                if (!objectName.isEmpty()) {
                    namedMapObjects.put(objectName, boss);
                }
            } else {
                System.out.println("WARNING: Unknown map object type " + object.getType() + ".");
            }
        }
        
        // Second pass: give each group of doors the entity registered under the group's name.
        for (String linkedName : socketMapObjects.keySet()) {
            Entity linkedObject = namedMapObjects.get(linkedName);
            
            if (linkedObject != null) {
                ArrayList<GameDoor> doors = socketMapObjects.get(linkedName);
                
                for (GameDoor door : doors) {
                    if (door instanceof TimedDoor) {
                        TimedDoor tdoor = (TimedDoor) door;
                        WallSocket socket = (WallSocket) linkedObject;
                        tdoor.setSocket(socket);
                        
                        // Doors get a copy of the socket's timer, if one is set.
                        int doorTimer = socket.getDoorTimer();

                        // A timer of zero or below on the socket leaves the door's own timer
                        // unchanged.
                        if (doorTimer > 0) {
                            tdoor.setDoorTimer(doorTimer);
                        }
                    } else if (door instanceof BossDoor) {
                        BossDoor bdoor = (BossDoor) door;
                        Boss boss = (Boss) linkedObject;
                        bdoor.setBoss(boss);
                    }
                }
            } else {
                // When no entity has the name, the doors stay in the world without a socket or
                // boss.
                System.out.println("WARNING: Linked object for door not found. \"" + linkedName + "\".");
            }
        }
    }

    @Override
    public void render(GameContainer container, StateBasedGame stateGame,
            Graphics g) throws SlickException {
        // The world's drawing is wrapped in its own transform, so camera changes do not leak into
        // the HUD.
        g.pushTransform();
        world.render(g, container);
        g.popTransform();

        Player player = world.getPlayer();

        if (player != null && !player.isDead()) {
            g.pushTransform();
            // The HUD is drawn at double scale, so screen positions below use half the container's
            // size.
            g.scale(2, 2);

            // Power frame selection, sanity frame selection behaviour
            int healthStepSize = 20;
            // Health is bucketed in steps of 20 and clamped to 0 to 4; for example, health 55
            // gives 2. Column 4 - sanityId is drawn, so full health shows column 0.
            int sanityId = Math.max(0, Math.min(player.getHealth() / healthStepSize, 4));
            int powerId = 0;

            if (player.getSocket() != null) {
                int powerStepSize = 20;

                if (player.getSocket().getCharge() == 0) {
                    powerId = 1;
                } else {
                    // A charge of 45 gives 45 / 20 = 2, plus 2 equals frame 4; the +2 skips the
                    // no-socket and empty-charge frames.
                    powerId = Math.max(0, Math.min(player.getSocket().getCharge() / powerStepSize, 4)) + 2;
                }
            }
            
            Image currentSanity = sanitySheet.getSprite(4 - sanityId, 0);
            // Placed at the bottom-left of the halved screen; the power frame goes at the
            // bottom-right.
            currentSanity.draw(0, container.getHeight() / 2.0f - currentSanity.getHeight());

            Image currentPower = powerSheet.getSprite(powerId, 0);
            currentPower.draw(container.getWidth() / 2.0f - currentPower.getWidth(),
                    container.getHeight() / 2.0f - currentPower.getHeight());
            g.popTransform();
        }

        // While there is no player or the player is dead, a translucent grey wash and the centred
        // game-over image are drawn over the world.
        if (player == null || player.isDead()) {
            g.pushTransform();
            g.setColor(new Color(0.4f, 0.4f, 0.4f, 0.6f));
            g.fillRect(0, 0, container.getWidth(), container.getHeight());
            g.drawImage(gameOverImage, container.getWidth() / 2.0f - gameOverImage.getWidth() / 2.0f,
                    container.getHeight() / 2.0f - gameOverImage.getHeight() / 2.0f);
            g.popTransform();
        }
    }

    @Override
    public void update(GameContainer container, StateBasedGame stateGame,
            int dt) throws SlickException {
        // Report slow frames in developer mode
        if (MollysNightmare.isDeveloperMode() && 1000/(float)dt < 40) {
            System.out.println("Slow frame encountered: " + (1000/dt) + " FPS, " + dt + " ms.");
        }
        
        Player player = world.getPlayer();

        // While dead, the world is frozen, and Enter rebuilds everything through init, starting
        // again at the first level.
        if (player == null || player.isDead()) {
            if (container.getInput().isKeyPressed(Input.KEY_ENTER)) {
                init(container, stateGame);
            }

            return;
        } else if (player != null && !player.isDead() && player.hasWon()) {
            levelIndex += 1;

            // After the last level, the first level is rebuilt before the end state is entered, so
            // starting a new game later finds fresh state.
            if (levelIndex > levelFiles.length - 1) {
                // Switch to ending state, leaving a fresh game at the first level for New Game
                levelIndex = 0;
                initLevel(container, levelFiles[0]);
                stateGame.enterState(MollysNightmareState.end.ordinal());
                return;
            }

            initLevel(container, levelFiles[levelIndex]);
            return;
        }

        world.update(dt, container);

        final CollisionHandler collisions = new CollisionHandler(world);
        // Iterates over a snapshot of the entity list, so entities added or removed while
        // collisions are dispatched do not change this loop.
        ArrayList<Entity> entities = new ArrayList<>(world.getEntities().get());

        // Collisions with entities
        for (int i = 0; i < entities.size(); i += 1) {
            Entity first = entities.get(i);

            // Starting j at i + 1 checks each unordered pair once and never pairs an entity with
            // itself.
            for (int j = i + 1; j < entities.size(); j += 1) {
                BoundingBox a = first.getBoundingBox();
                Entity second = entities.get(j);
                BoundingBox b = second.getBoundingBox();
                
                // Projectile and NPC pairs are tested with getActualBox instead of getBoundingBox.
                if ((first instanceof Projectile && second instanceof NPC) || (first instanceof NPC && second instanceof Projectile)) {
                    b = second.getActualBox();
                    a = first.getActualBox();
                }
                
                if (a.intersects(first.getPos(), b, second.getPos())) {
                    collisions.dispatch(first, second);
                }
            }

            // World
            if (world.getMap().isBlocked(first.getBoundingBox(), first.getPos())) {
                // The visitor passes the entity to the handle overload for its concrete type; only
                // the six types listed here get a map collision call from it.
                first.accept(new Visitor() {
                    @Override
                    public void visit(Player player) {
                        collisions.handle(world.getMap(), player);
                    }

                    @Override
                    public void visit(NPC npc) {
                        collisions.handle(world.getMap(), npc);
                    }

                    @Override
                    public void visit(Projectile projectile) {
                        collisions.handle(world.getMap(), projectile);
                    }

                    @Override
                    public void visit(WallSocket wallSocket) {
                        collisions.handle(world.getMap(), wallSocket);
                    }

                    @Override
                    public void visit(GameDoor door) {
                        collisions.handle(world.getMap(), door);
                    }
                    
                    @Override
                    public void visit(Boss boss) {
                        collisions.handle(world.getMap(), boss);
                    }
                });
            }
        }
    }

    @Override
    public int getID() {
        // The ID is the enum's ordinal, so the declaration order of MollysNightmareState has to
        // match how the states are registered and entered.
        return MollysNightmareState.game.ordinal();
    }
}
