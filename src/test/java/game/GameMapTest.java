package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import game.engine.BoundingBox;
import game.engine.util.CustomClasspathLocation;
import game.map.GameMap;
import game.map.MapException;
import game.map.NullBlockTester;
import game.world.GameWorld;

import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.newdawn.slick.geom.Line;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.tiled.TiledMap;
import org.newdawn.slick.util.ResourceLoader;

/**
 * The map rules the levels rest on, read from level1: a 40x30 map of 16 unit tiles with walls
 * around it (two tiles thick at the top), a wall at column 28 with a gap in row 15 and walls in
 * rows 10 and 20 from column 10 to 18.
 */
public class GameMapTest {
	private static final BoundingBox TILE = new BoundingBox(16, 16);

	@BeforeClass
	public static void resources() {
		ResourceLoader.addResourceLocation(new CustomClasspathLocation());
	}

	private static TiledMap level1() throws Exception {
		return new TiledMap("/assets/levels/level1.tmx", false);
	}

	@Test
	public void wallsAndTheOutsideBlock() throws Exception {
		GameMap map = new GameMap(level1());
		assertFalse(map.isBlocked(TILE, new Vector2f(16, 32)));
		assertTrue(map.isBlocked(TILE, new Vector2f(0, 32)));
		assertTrue(map.isBlocked(TILE, new Vector2f(16, 16)));
		// a box reaching into the wall column from the floor beside it
		assertTrue(map.isBlocked(new BoundingBox(8, 8), new Vector2f(441, 100)));
		assertFalse(map.isBlocked(new BoundingBox(8, 8), new Vector2f(440, 100)));
		assertTrue(map.isBlocked(TILE, new Vector2f(-20, 100)));
		assertTrue(map.isBlocked(new Vector2f(700, 100)));
	}

	@Test
	public void lineOfSightStopsAtWallsAndAtWhatTheTesterBlocks() throws Exception {
		GameMap map = new GameMap(level1());
		Line open = new Line(40, 248, 400, 248);
		assertFalse(map.isBlocked(open, null));
		assertFalse(map.isBlocked(open, new NullBlockTester()));
		assertTrue(map.isBlocked(new Line(40, 100, 600, 100), null));
		assertTrue(map.isBlocked(new Line(200, 40, 200, 300), null));
		assertTrue(map.isBlocked(open, pos -> pos.x > 300));

		// MolyJamGame asks through its GameWorld with the world's own testers
		GameWorld world = new GameWorld(level1());
		assertFalse(world.isBlocked(open, new game.world.NullBlockTester()));
		assertTrue(world.isBlocked(open, pos -> pos.x > 300));
		assertEquals(6, world.getObjects().size());
	}

	@Test
	public void spawnableTilesAreReachableFloorOffTheScreen() throws Exception {
		GameMap map = new GameMap(level1());
		BoundingBox screen = new BoundingBox(-100, -75, 200, 150);
		Vector2f centre = new Vector2f(120, 248);
		GameWorld world = new GameWorld(level1());
		Set<Vector2f> spawns = map.findSpawnablePositions(centre, screen, centre, 5, world);
		assertFalse(spawns.isEmpty());
		for (Vector2f spawn : spawns) {
			assertFalse(map.isBlocked(TILE, spawn));
			assertFalse(screen.contains(centre, spawn.x + 8, spawn.y + 8));
		}
		// with the whole map on the screen there is no tile to spawn on
		assertTrue(map.findSpawnablePositions(centre, map.getBounds(), new Vector2f(), 5, world).isEmpty());
	}

	@Test
	public void positionsAlignToTheMiddleOfTheirTile() throws Exception {
		GameMap map = new GameMap(level1());
		assertEquals(new Vector2f(24, 40), map.alignPosition(new Vector2f(17, 47.9f)));
		assertEquals(new Vector2f(632, 40), map.alignPosition(new Vector2f(900, 40)));
	}

	@Test
	public void anUnknownLayerTypeIsRefused() throws Exception {
		try {
			new GameMap(new TiledMap("/maps/badlayer.tmx", false));
			fail();
		} catch (MapException e) {
			assertEquals("sky is an invalid layer type.", e.getMessage());
		}
	}
}
