/*
 * Runs the game on top of Slick's BasicGame loop: main parses flags, installs native libraries and
 * starts an 800x600 container, whose init only builds the title screen, and initGame later loads
 * the first level and the HUD images. initLevel rebuilds all per-level state from a Tiled map:
 * game objects, a projectile pool, the particle system, a spawner and the links between doors and
 * their sockets or bosses. Each update step either drives the title screen, switches levels, or
 * advances the spawner, one queued NPC path request, every game object, pairwise collisions and
 * the camera. render draws map layers, y-sorted objects and the HUD in that order. Game objects
 * call back into this class for the world, player, camera, projectile pool and object list.
 */
package game;

import game.engine.BoundingBox;
import game.engine.GameCamera;
import game.engine.ObjectLoader;
import game.engine.util.CustomClasspathLocation;
import game.engine.util.ImageUtil;
import game.engine.util.LWJGLException;
import game.engine.util.LWJGLInstaller;
import game.engine.util.OperatingSystem;
import game.engine.util.YSortCompare;
import game.map.MapException;
import game.objects.Boss;
import game.objects.BossDoor;
import game.objects.GameDoor;
import game.objects.GameObject;
import game.objects.NPC;
import game.objects.Player;
import game.objects.Projectile;
import game.objects.TimedDoor;
import game.objects.WallSocket;
import game.objects.visitor.Visitor;
import game.world.GameWorld;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import javax.swing.JOptionPane;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.AppletGameContainer;
import org.newdawn.slick.BasicGame;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.opengl.renderer.Renderer;
import org.newdawn.slick.particles.ParticleSystem;
import org.newdawn.slick.tiled.TiledMap;
import org.newdawn.slick.util.ResourceLoader;

/**
 * Main class and game state handler for the MolyJam 2012 game.
 */
public class MolyJamGame extends BasicGame {
	
	/**
	 * Static pool size of projectiles.
	 */
	private static final int NUM_PROJ = 100;
	/**
	 * List of all level filenames in the order they should be played.
	 */
	private static final String[] levelFiles = new String[] {
		"/assets/levels/arena.tmx",
		"/assets/levels/level1.tmx",
		"/assets/levels/level2.tmx"
	};
	
	/**
	 * Game engine developer mode flag.
	 */
	private static boolean developerMode = false;
	/**
	 * Game benchmark mode flag. Disables the frame rate limit.
	 */
	private static boolean benchmarkMode = false;
	/**
	 * Skips installing the native libraries.
	 */
	private static boolean skipInstall = false;
	
	/**
	 * Checks if the game was started in developer mode.
	 * 
	 * @return Is in developer mode.
	 */
	public static boolean isDeveloperMode() {
		return developerMode;
	}
	
	
	/**
	 * Game random value generator.
	 */
	private Random random;
	/**
	 * Game world wrapper.
	 */
	private GameWorld world;
	/**
	 * Game camera.
	 */
	private GameCamera camera;
	/**
	 * List of game objects which needs to be updated and rendered.
	 */
	private ArrayList<GameObject> gameObjects;
	/**
	 * Game player object.
	 */
	private Player player;
	/**
	 * Pool of reusable projectiles.
	 */
	private ArrayList<Projectile> projectiles;
	/**
	 * Game object loader for cloning game objects.
	 */
	private ObjectLoader objectLoader;
	/**
	 * Particle system.
	 */
	private ParticleSystem particleSystem;
	/**
	 * Next projectile to spawn from the pool.
	 */
	private int projNr;
	/**
	 * NPCs which have requested to update their path during the next update step.
	 */
	private ArrayList<NPC> updateRequests;
	/**
	 * Nightmare spawner class responsible for spawning new enemy instances when the game mechanics deems necessary.
	 */
	private NightmareSpawner nightmareSpawner;
	/**
	 * Power HUD indicator.
	 */
	private SpriteSheet powerSheet;
	/**
	 * Sanity HUD indicator / health bar indicator.
	 */
	private SpriteSheet sanitySheet;
	/**
	 * Game over screen image.
	 */
	private Image gameOverImage;
	/**
	 * Index of the current level.
	 */
	private int levelIndex;
	/**
	 * Flag specifying if a new level should be loaded next update step.
	 */
	private boolean loadNext;
	/**
	 * Game title/menu/credits screen which is also shown when game is over.
	 */
	private TitleScreen titleScreen;
	/**
	 * Flag specifying if the title/menu screen should be shown.
	 */
	private boolean showMenu;
	/**
	 * Current game container, passed to game objects when they are initialized.
	 */
	private GameContainer gameContainer;
	
	/**
	 * Setups the native LWJGL libraries if these needs to be installed into the home folder.
	 * 
	 * @return Flag indicating success of this operation.
	 */
	public static boolean setupNativeLibraries() {
		// Natives are unpacked under the user's home directory, in a folder named after this
		// class's simple name, so every run uses the same location.
		File gameDir = new File(System.getProperty("user.home"), MolyJamGame.class.getSimpleName());
		LWJGLInstaller installer = new LWJGLInstaller(gameDir);
		
		// Each supported operating system is mapped to a bundled natives archive on the classpath;
		// install is given the one system to set up.
		installer.setOperatingSystemArchive(OperatingSystem.windows, "/natives/windows_natives.jar");
		installer.setOperatingSystemArchive(OperatingSystem.linux, "/natives/linux_natives.jar");
		installer.setOperatingSystemArchive(OperatingSystem.macosx, "/natives/maxosx_natives.jar");
		installer.setOperatingSystemArchive(OperatingSystem.solaris, "/natives/solaris_natives.jar");
		
		OperatingSystem os = OperatingSystem.getCurrentOperatingSystem();
		if (os == null) {
			// Operating system could not be determined, ask the player about it.
			os = (OperatingSystem) JOptionPane.showInputDialog(null,
					"Your operating system could not be detected.\n" + "Please choose the closest match below.",
					"Cannot detect operating system", JOptionPane.INFORMATION_MESSAGE, null, OperatingSystem.values(),
					OperatingSystem.windows);
		}
		if (os == null) {
			// Operating system could not be determined, exit application.
			return false;
		}
		// An install failure is printed to stderr and shown in a dialog, and the false result
		// makes main exit before any OpenGL setup.
		try {
			installer.install(os);
		} catch (LWJGLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Could not install native libraries.\n" + e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Entry point, OpenGL is init for rendering and the AppGameContainer is responsible for running the game loop.
	 * 
	 * @param args
	 * 		  game arguments
	 */
	public static void main(String[] args) throws SlickException {
		// Flags are matched exactly and in any order; unknown arguments are ignored, and a
		// repeated flag just sets the same field again.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--dev")) {
				developerMode = true;
			} else if (args[i].equals("--bench")) {
				benchmarkMode = true;
			} else if (args[i].equals("--skipinstall")) {
				skipInstall = true;
			}
		}
		if (!skipInstall) {
			if (!setupNativeLibraries()) {
				// The exit status is 0 even when setup fails or the player cancels the operating
				// system dialog.
				System.exit(0);
			}
		}
		
		// The resource location and the vertex array renderer are set before the container is
		// created so that loading in init uses them; init repeats both for applets, which never
		// run main.
		ResourceLoader.addResourceLocation(new CustomClasspathLocation());
		
		Renderer.setRenderer(Renderer.VERTEX_ARRAY_RENDERER);
		
		MolyJamGame jam = new MolyJamGame();
		AppGameContainer gameContainer = new AppGameContainer(jam, 800, 600, false);
		// Without --bench the loop is capped at 60 frames per second; with it the container runs
		// as fast as it can.
		if (!benchmarkMode) {
			gameContainer.setTargetFrameRate(60);
		}
		if (!isDeveloperMode()) {
			gameContainer.setShowFPS(false);
		}
		// start runs the game loop, calling init once and then update and render every frame.
		gameContainer.start();
	}
	
	/**
	 * Constructor is responsible for providing the game title.
	 */
	public MolyJamGame() {
		super("Molly's Nightmare - A MolyJam 2012 game");
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.newdawn.slick.BasicGame#render(org.newdawn.slick.GameContainer,
	 * org.newdawn.slick.Graphics)
	 */
	@Override
	public void render(GameContainer container, Graphics g) throws SlickException {
		// While the title screen is active it owns the whole frame and no world state is touched,
		// which matters because world, camera and player are only created once initGame has run.
		if (showMenu) {
			titleScreen.render(this, container, g);
			return;
		}
		
		// The outer push/pop pair confines the camera transform to the world drawing, so the HUD
		// below is drawn in screen space.
		g.pushTransform();
		
		// Update the camera transform so it is possible to draw things in world coordinates.
		camera.render(this, container, g);
		
		// Calculate the screen bounds in world coordinates.
		BoundingBox screenBounds = camera.getScreenBounds();
		Vector2f screenPos = camera.getScreenPos();
		
		// Draw ground layer
		world.renderLayers(g, GameWorld.LayerType.ground, screenBounds, screenPos);
		// Draw wall layer
		world.renderLayers(g, GameWorld.LayerType.wall, screenBounds, screenPos);
		
		// Layer order is the draw order: ground, walls, occlusion and object layers lie under the
		// game objects, while the roof layer is drawn after the objects and particles so it covers
		// both.
		world.renderLayers(g, GameWorld.LayerType.occlusion, screenBounds, screenPos);
		
		// Draw object layers
		world.renderLayers(g, GameWorld.LayerType.object, screenBounds, screenPos);
		// Draw game objects (they should actually be inserted into the object layers instead but anyway).

		// Sort all entities by their y position
		Collections.sort(gameObjects, new YSortCompare());
		
		// Objects are drawn only when their actual box, placed at their position, overlaps the
		// visible world area; each is translated to its position so its render method draws in
		// local coordinates.
		for (GameObject object : gameObjects) {
			if (object.getActualBox().intersects(object.getPos(), screenBounds, screenPos)) {
				g.pushTransform();
				Vector2f pos = object.getPos();
				g.translate(pos.x, pos.y);
				object.render(this, container, g);
				g.popTransform();
			}
		}
		
		particleSystem.render();
		
		world.renderLayers(g, GameWorld.LayerType.roof, screenBounds, screenPos);
		
		g.popTransform();
		
		g.pushTransform();
		// The HUD is drawn at 2x scale, so screen positions are halved: container.getHeight() / 2f
		// in scaled units is the bottom edge of the window.
		g.scale(2, 2);
		int healthStepSize = 20;
		// Health maps to five sanity steps of 20, clamped to 0..4, and the sheet is indexed
		// backwards; for health 57, 57 / 20 = 2 and sprite 4 - 2 = 2 is drawn, health of 100 or
		// more gives sprite 0, and zero or negative health gives sprite 4.
		int sanityId = Math.max(0, Math.min(player.getHealth() / healthStepSize, 4));
		int powerId = 0;
		// Power frame 0 means no socket, frame 1 a socket with no charge, and frames 2 to 6 the
		// charge in steps of 20; a charge of 45 gives 45 / 20 = 2, plus 2, so frame 4.
		if (player.getSocket() != null) {
			int powerStepSize = 20;
			if (player.getSocket().getCharge() == 0) {
				powerId = 1;
			} else {
				powerId = Math.max(0, Math.min(player.getSocket().getCharge() / powerStepSize, 4)) + 2;
			}
		}
		Image currentSanity = sanitySheet.getSprite(4 - sanityId, 0);
		currentSanity.draw(0, container.getHeight() / 2f - currentSanity.getHeight());
		
		Image currentPower = powerSheet.getSprite(powerId, 0);
		currentPower.draw(container.getWidth() / 2f - currentPower.getWidth(), container.getHeight() / 2f
				- currentPower.getHeight());
		g.popTransform();
		
		// The game over overlay is drawn last and unscaled so it covers both the world and the
		// HUD; while it shows, update restarts the game when Enter is pressed.
		if (player.isDead()) {
			// Draw grey transparent overlay with a game over screen.
			g.pushTransform();
			g.setColor(new Color(0.4f, 0.4f, 0.4f, 0.6f));
			g.fillRect(0, 0, container.getWidth(), container.getHeight());
			
			g.drawImage(gameOverImage, container.getWidth() / 2f - gameOverImage.getWidth() / 2f, container.getHeight()
					/ 2f - gameOverImage.getHeight() / 2f);
			g.popTransform();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.newdawn.slick.BasicGame#init(org.newdawn.slick.GameContainer)
	 */
	@Override
	public void init(GameContainer container) throws SlickException {
		// An applet container never passes through main, so resource lookup and renderer selection
		// are repeated here for it.
		if (container instanceof AppletGameContainer.Container) {
			ResourceLoader.addResourceLocation(new CustomClasspathLocation());
			
			Renderer.setRenderer(Renderer.VERTEX_ARRAY_RENDERER);
		}
		
		// Only the title screen is built at start; game state is created later through initGame.
		initMenu(container);
	}
	
	private void initMenu(GameContainer container) {
		titleScreen = new TitleScreen();
		titleScreen.init(this, container);
		showMenu = true;
	}
	
	private void initEndingMenu(GameContainer container) {
		// Reuses the normal menu setup and then switches the title screen to its ending state,
		// which is shown once the last level has been finished.
		initMenu(container);
		titleScreen.setState(TitleScreen.TitleState.menuEnding);
	}
	
	/**
	 * Initializes the game state.
	 * 
	 * @param container
	 * 		  Game container.
	 */
	public void initGame(GameContainer container) throws SlickException {
		// The first level is loaded before levelIndex is reset, and initLevel has already cleared
		// loadNext; the HUD sheets are cut into 64x64 frames that render picks by column.
		showMenu = false;
		initLevel(container, levelFiles[0]);
		levelIndex = 0;
		loadNext = false;
		
		Image powerImage = ImageUtil.load("/assets/graphics/power_sheet.png");
		Image sanityImage = ImageUtil.load("/assets/graphics/sanity_sheet.png");
		powerSheet = new SpriteSheet(powerImage, 64, 64);
		sanitySheet = new SpriteSheet(sanityImage, 64, 64);
		gameOverImage = ImageUtil.load("/assets/graphics/game_over_screen.png");
		// Seed shall not be equal on successive runs.
		random = new Random();
		
		gameContainer = container;
	}
	
	private void initLevel(GameContainer container, String level) throws SlickException {
		// Every per-level collection, the loader and the world are replaced, so objects from the
		// previous level are dropped.
		loadNext = false;
		gameObjects = new ArrayList<GameObject>();
		projectiles = new ArrayList<Projectile>();
		updateRequests = new ArrayList<NPC>();

		objectLoader = new ObjectLoader();
		
		try {
			// Map parse failures are rethrown as SlickException, which propagates out of update or
			// initGame to the container.
			world = new GameWorld(new TiledMap(MolyJamGame.class.getResourceAsStream(level), "/assets/levels"));
		} catch (MapException e) {
			throw new SlickException("Failed to initialize map.", e);
		}
		
		// The first NUM_PROJ - 1 pool slots are filled by stepping through projectile type names,
		// with the index wrapped by the modulus below. The last slot, index 99, holds the one
		// green pixel projectile, so spawnShot hands it out once every 100 shots.
		int projectileType = 0;
		Projectile.ProjectileTypes[] projectileTypeValues = Projectile.ProjectileTypes.values();
		int nbrProjectileTypes = projectileTypeValues.length - 1;
		for (int i = 0; i < NUM_PROJ - 1; i++) {
			projectiles
					.add((Projectile) objectLoader.createObject(projectileTypeValues[projectileType++].name()));
			projectileType %= nbrProjectileTypes;
		}
		// Add a player projectile.
		projectiles.add((Projectile) objectLoader.createObject("greenpixel"));
		
		camera = new GameCamera(2); // 2x scale factor
		camera.init(this, container);
		
		// Doors are linked to their sockets and bosses by name once all map objects have been loaded.
		HashMap<String, GameObject> namedObjects = new HashMap<String, GameObject>();
		// doorMap groups doors by the socket or boss name they reference, and namedObjects holds
		// sockets and bosses by their own name property, so doors can be linked whatever order the
		// map lists objects in.
		HashMap<String, ArrayList<GameDoor>> doorMap = new HashMap<String, ArrayList<GameDoor>>();
		
		for (GameWorld.MapObject object : world.getObjects()) {
			// Most kinds match on type or name, but NPCs match on type alone, and their name picks
			// which NPC template is created.
			if (object.isTypeOrName("spawn")) {
				player = (Player) objectLoader.createObject("player");
				BoundingBox rect = object.getRectangle();
				// The player is placed at the spawn rectangle's center directly, while NPCs,
				// bosses and doors subtract their bounding box center so that the box, not the
				// position, lands on the target point.
				player.setPos(rect.getCenterX(0, 0), rect.getCenterY(0, 0));
				
				addGameObject(player);
				
				camera.attach(player);
			} else if (object.isTypeOrName("goal")) {
				world.setGoalBounds(object.getRectangle());
			} else if (object.getType().equalsIgnoreCase("npc")) {
				String npcName = object.getName().toLowerCase();
				NPC npc = (NPC) objectLoader.createObject(npcName);
				
				BoundingBox bb = npc.getBoundingBox();
				BoundingBox rect = object.getRectangle();
				npc.setPos(rect.getCenterX(0, 0) - bb.getCenterX(0, 0), rect.getCenterY(0, 0) - bb.getCenterY(0, 0));
				
				addGameObject(npc);
			} else if (object.isTypeOrName("wallsocket")) {
				WallSocket socket = (WallSocket) objectLoader.createObject("outlet");
				BoundingBox rect = object.getRectangle();
				
				try {
					// A missing timer property yields an empty string, which fails to parse and
					// leaves the socket's default timer; non-numeric text is handled the same way.
					int doorTimer = Integer.parseInt(object.getProperty("timer", ""));
					socket.setDoorTimer(doorTimer);
				} catch (NumberFormatException e) {
					// Not a parseable integer
				}
				
				// Sockets are placed 8 units in from the rectangle's top-left corner rather than
				// at its center.
				socket.setPos(rect.getMinX(0, 0) + 8, rect.getMinY(0, 0) + 8);
				
				addGameObject(socket);
				
				String objectName = object.getProperty("name", "");
				if (!objectName.isEmpty()) {
					namedObjects.put(objectName, socket);
				}
			} else if (object.isTypeOrName("verticaldoor") || object.isTypeOrName("horizontaldoor")) {
				TimedDoor door;
				if (object.isTypeOrName("verticaldoor")) {
					door = (TimedDoor) objectLoader.createObject("verticaldoor");
				} else {
					door = (TimedDoor) objectLoader.createObject("horizontaldoor");
				}
				BoundingBox rect = object.getRectangle();
				
				// The door's center is first snapped by world.alignPosition, and only then is the
				// bounding box offset subtracted.
				Vector2f p = world.alignPosition(new Vector2f(rect.getCenterX(0, 0), rect.getCenterY(0, 0)));
				BoundingBox dbb = door.getBoundingBox();
				door.setPos(p.x - dbb.getCenterX(0, 0), p.y - dbb.getCenterY(0, 0));
				
				addGameObject(door);
				
				// A door with no socket property is still created and added but never linked.
				String socketName = object.getProperty("socket", "");
				if (!socketName.isEmpty()) {
					ArrayList<GameDoor> tmp = doorMap.get(socketName);
					if (tmp == null) {
						tmp = new ArrayList<GameDoor>();
						doorMap.put(socketName, tmp);
					}
					tmp.add(door);
				}
			} else if (object.isTypeOrName("verticalbossdoor") || object.isTypeOrName("horizontalbossdoor")) {
				BossDoor door;
				if (object.isTypeOrName("verticalbossdoor")) {
					door = (BossDoor) objectLoader.createObject("verticalbossdoor");
				} else {
					door = (BossDoor) objectLoader.createObject("horizontalbossdoor");
				}
				
				BoundingBox rect = object.getRectangle();
				
				Vector2f p = world.alignPosition(new Vector2f(rect.getCenterX(0, 0), rect.getCenterY(0, 0)));
				BoundingBox dbb = door.getBoundingBox();
				door.setPos(p.x - dbb.getCenterX(0, 0), p.y - dbb.getCenterY(0, 0));
				
				addGameObject(door);
				
				// A boss door with no boss property is still created and added but never linked.
				String bossName = object.getProperty("boss", "");
				if (!bossName.isEmpty()) {
					ArrayList<GameDoor> tmp = doorMap.get(bossName);
					if (tmp == null) {
						tmp = new ArrayList<GameDoor>();
						doorMap.put(bossName, tmp);
					}
					tmp.add(door);
				}
			} else if (object.isTypeOrName("boss")) {
				String name = object.getName().toLowerCase();
				Boss boss = (Boss) objectLoader.createObject(name);
				
				BoundingBox bb = boss.getBoundingBox();
				BoundingBox rect = object.getRectangle();
				boss.setPos(rect.getCenterX(0, 0) - bb.getCenterX(0, 0), rect.getCenterY(0, 0)
						- bb.getCenterY(0, 0));
				
				addGameObject(boss);
				
				String objectName = object.getProperty("name", "");
				if (!objectName.isEmpty()) {
					namedObjects.put(objectName, boss);
				}
			} else {
				// Unrecognized objects are reported and skipped, and loading continues.
				System.out.println("WARNING: Unknown map object type " + object.getType() + ".");
			}
		}
		
		// Linking runs after the full scan. The casts to WallSocket and Boss assume the named
		// object is the kind its door expects.
		for (String linkedName : doorMap.keySet()) {
			GameObject linkedObject = namedObjects.get(linkedName);
			if (linkedObject != null) {
				ArrayList<GameDoor> doors = doorMap.get(linkedName);
				for (GameDoor door : doors) {
					if (door instanceof TimedDoor) {
						// Handle as socket door
						TimedDoor tdoor = (TimedDoor) door;
						WallSocket socket = (WallSocket) linkedObject;
						tdoor.setSocket(socket);
						
						int doorTimer = socket.getDoorTimer();
						// A socket timer replaces the door's own timer only when it is positive;
						// zero or an unset value keeps the door's value.
						if (doorTimer > 0) {
							tdoor.setDoorTimer(doorTimer);
						}
					} else if (door instanceof BossDoor) {
						// Handle as boss door
						BossDoor bdoor = (BossDoor) door;
						Boss boss = (Boss) linkedObject;
						
						bdoor.setBoss(boss);
					}
				}
			} else {
				System.out.println("WARNING: Linked object for door not found. \"" + linkedName + "\".");
			}
		}
		
		// The scan only assigns player when it finds a spawn; if player is still null here,
		// loading fails, because update and render use it every frame.
		if (player == null) {
			System.err.println("ERROR: No player spawn location found on the map.");
			throw new SlickException("No player spawn location found.");
		}
		
		// The particle system uses ribs.png as its default image with room for 250 particles, and
		// finished emitters are removed automatically.
		particleSystem = new ParticleSystem(ImageUtil.load("/assets/graphics/ribs.png"), 250);
		particleSystem.setRemoveCompletedEmitters(true);
		particleSystem.setBlendingMode(ParticleSystem.BLEND_COMBINE);
		
		// A fresh spawner for each level restarts its stored nightmare count and its timer.
		nightmareSpawner = new NightmareSpawner();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.newdawn.slick.BasicGame#update(org.newdawn.slick.GameContainer,
	 * int)
	 */
	@Override
	public void update(GameContainer container, int dt) throws SlickException {
		// In developer mode, frames slower than 40 FPS are logged; at dt = 30 ms the rate is 1000
		// / 30 = 33 FPS, so a line is printed.
		if (isDeveloperMode() && (1000f / dt) < 40) {
			System.out.println("Slow frame encountered: " + (1000 / dt) + " FPS, " + dt + " ms.");
		}
		
		if (showMenu) {
			titleScreen.update(this, container, dt);
			return;
		}
		
		// nextLevel has already advanced levelIndex. Moving past the last file shows the ending
		// menu; otherwise the level is loaded and this same step carries on with it.
		if (loadNext) {
			if (levelIndex > levelFiles.length - 1) {
				initEndingMenu(container);
				return;
			}
			initLevel(container, levelFiles[levelIndex]);
		}
		
		// Restarting replaces the whole game state from level 0 and returns, so the old object
		// list is not updated.
		if (player.isDead() && container.getInput().isKeyPressed(Input.KEY_ENTER)) {
			initGame(container);
			return;
		}
		
		// Winning advances and wraps the index, so after the last file this path returns to level
		// 0; the return skips the rest of the step on the newly loaded level.
		if (player.hasWon()) {
			// Go to the next level.
			levelIndex = (levelIndex + 1) % levelFiles.length;
			initLevel(container, levelFiles[levelIndex]);
			return;
		}
		
		// The spawner runs before the object list is copied, so NPCs it adds are updated and
		// tested for collisions in this same step.
		nightmareSpawner.update(this, container, dt);
		
		if (updateRequests.size() > 0) {
			// Only the oldest path request is served each step, which spreads pathfinding over
			// frames; an NPC that asked twice is served twice.
			updateRequests.remove(0).updatePath(this, dt);
		}
		
		ArrayList<GameObject> updateList = new ArrayList<GameObject>();
		// Objects are updated from a copy, so calls to addGameObject, spawnShot or despawn during
		// updates or collisions leave this iteration alone and take effect next step.
		updateList.addAll(gameObjects);
		
		for (GameObject object : updateList) {
			object.update(this, container, dt);
		}
		
		// Dispatches collisions between objects and with the world.
		final CollisionHandler collisions = new CollisionHandler(this);
		
		// Each unordered pair is tested once, with j starting after i, so n objects cost n(n-1)/2
		// checks, which is 45 for 10 objects.
		for (int i = 0; i < updateList.size(); i++) {
			GameObject first = updateList.get(i);
			for (int j = i + 1; j < updateList.size(); j++) {
				BoundingBox a = first.getBoundingBox();
				
				GameObject second = updateList.get(j);
				BoundingBox b = second.getBoundingBox();
				
				// Projectile and NPC pairs are tested with their actual boxes, while every other
				// pair uses bounding boxes.
				if ((first instanceof Projectile && second instanceof NPC)
						|| (first instanceof NPC && second instanceof Projectile)) {
					// Uses narrow Box
					b = second.getActualBox();
					a = first.getActualBox();
				}
				
				if (a.intersects(first.getPos(), b, second.getPos())) {
					collisions.dispatch(first, second);
				}
			}
			
			// The world check runs once per object, inside the outer loop, and the visitor
			// forwards to the CollisionHandler overload for the object's concrete kind.
			if (world.isBlocked(first.getBoundingBox(), first.getPos())) {
				// Need to dispatch the world objects that we've hit as well.
				first.accept(new Visitor() {
					
					@Override
					public void visit(Player player) {
						collisions.handle(world, player);
					}
					
					@Override
					public void visit(NPC npc) {
						collisions.handle(world, npc);
					}
					
					@Override
					public void visit(Projectile projectile) {
						collisions.handle(world, projectile);
					}
					
					@Override
					public void visit(WallSocket wallSocket) {
						collisions.handle(world, wallSocket);
					}
					
					@Override
					public void visit(GameDoor door) {
						collisions.handle(world, door);
					}

					@Override
					public void visit(Boss boss) {
						collisions.handle(world, boss);
					}
				});
			}
		}
		
		// The camera is updated after collisions, so it sees positions after this step's movement
		// and collision handling.
		camera.update(this, container, dt);
		
		particleSystem.update(dt);
	}
	
	/**
	 * Adds a new game object to the rendering/update list.
	 * 
	 * @param go
	 *        Game object to add.
	 */
	public void addGameObject(GameObject go) {
		// The object is listed before init runs, and init receives the container that initGame
		// stored.
		gameObjects.add(go);
		go.init(this, gameContainer);
	}
	
	/**
	 * Gets the current camera.
	 * 
	 * @return Camera
	 */
	public GameCamera getCamera() {
		return camera;
	}
	
	/**
	 * Gets the game world wrapper.
	 * 
	 * @return Game world.
	 */
	public GameWorld getWorld() {
		return world;
	}
	
	/**
	 * Gets the list of all game objects which should be updated and rendered every step.
	 * 
	 * @return Game object list.
	 */
	public ArrayList<GameObject> getGameObjects() {
		return gameObjects;
	}
	
	/**
	 * Gets the list of all wall sockets.
	 * 
	 * @return All wall sockets.
	 */
	public ArrayList<WallSocket> getWallSockets() {
		// Scans all game objects on every call and returns a new list, so the cost grows with the
		// object count and later changes are not reflected in it.
		ArrayList<GameObject> objs = getGameObjects();
		ArrayList<WallSocket> sockets = new ArrayList<WallSocket>();
		for (GameObject obj : objs) {
			if (obj instanceof WallSocket) {
				sockets.add((WallSocket) obj);
			}
		}
		return sockets;
	}
	
	/**
	 * Gets the list of all game doors.
	 * 
	 * @return All game doors.
	 */
	public ArrayList<GameDoor> getGameDoors() {
		// Same approach as getWallSockets: a fresh list filtered on every call.
		ArrayList<GameObject> objs = getGameObjects();
		ArrayList<GameDoor> doors = new ArrayList<GameDoor>();
		for (GameObject obj : objs) {
			if (obj instanceof GameDoor) {
				doors.add((GameDoor) obj);
			}
		}
		return doors;
	}
	
	/**
	 * Gets the current instance of the player.
	 * 
	 * @return Player
	 */
	public Player getPlayer() {
		return player;
	}
	
	/**
	 * Gets the shared Random instance of the game.
	 * 
	 * @return Random
	 */
	public Random getRandom() {
		return random;
	}
	
	/**
	 * Spawns a new projectile instance at location shooting in the specified direction.
	 * 
	 * @param pos
	 *        Spawn center.
	 * @param dir
	 *        Direction to move.
	 */
	public void spawnShot(Vector2f pos, Vector2f dir) {
		// The pool is used round robin: projNr wraps at NUM_PROJ, so the 101st shot reuses the
		// first projectile even if it is still flying, and reinit resets it aimed at enemies.
		Projectile pew = projectiles.get(projNr);
		
		projNr++;
		projNr %= NUM_PROJ;
		
		pew.reinit(pos, dir, Projectile.Target.enemy);
		
		// A reused projectile may still be listed, so the contains check, a linear scan, keeps it
		// from being added twice.
		if (!gameObjects.contains(pew)) {
			gameObjects.add(pew);
		}
	}
	
	/**
	 * Removes a game object from the rendering/updating list.
	 * 
	 * @param obj
	 *        Game object.
	 */
	public void despawn(GameObject obj) {
		// Removing an object that is not listed does nothing; pooled projectiles stay in the pool
		// and spawnShot can list them again.
		gameObjects.remove(obj);
	}
	
	/**
	 * Gets the global particle system instance.
	 * 
	 * @return Particle system
	 */
	public ParticleSystem getParticleSystem() {
		return particleSystem;
	}
	
	/**
	 * Used by NPCs who wants their current path recalculated. One request is processed per update step, in the
	 * order the requests were made.
	 * 
	 * @param npc
	 *        NPC.
	 */
	public void requestPathUpdate(NPC npc) {
		// Requests queue up in call order, and update removes one from the front each step.
		updateRequests.add(npc);
	}
	
	/**
	 * Gets the object loader.
	 * 
	 * @return Object loader.
	 */
	public ObjectLoader getObjectLoader() {
		return objectLoader;
	}
	
	/**
	 * Notifies the game engine that it should load the next level during the next update step.
	 */
	public void nextLevel() {
		// Only sets a flag; on its next step update loads levelFiles[levelIndex], or shows the
		// ending menu if the index is past the end.
		loadNext = true;
		levelIndex++;
	}
	
	/**
	 * Gets a list of all solid blocking objects.
	 * 
	 * @return All solid blocking objects.
	 */
	public ArrayList<GameObject> getSolidBlockingObjects() {
		ArrayList<GameObject> solids = new ArrayList<GameObject>();
		// Filters on isSolidBlocking into a new list on each call.
		for (GameObject go : gameObjects) {
			if (go.isSolidBlocking()) {
				solids.add(go);
			}
		}
		return solids;
	}
}
