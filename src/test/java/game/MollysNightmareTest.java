/*
 * Plays MollysNightmare end to end through GameDriver. Each test starts a fresh game, presses keys
 * and steps frames of a given length in milliseconds, then reads the GameWorld of the game state
 * and private fields through GameDriver.field to check the outcome. The helpers set up common
 * situations: newGame enters the game state from the title, removeNpcs and keepOneNpc thin the
 * level's NPCs, plugIn stands the player by a wall socket and presses E, and reachGoal moves the
 * player into the goal and steps frames so the next level loads. After reachGoal, the tests look
 * the world up again with world() before using it for the next level.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.entities.Boss;
import game.entities.BossDoor;
import game.entities.Entity;
import game.entities.NPC;
import game.entities.ParticleSystemEntity;
import game.entities.ProjectileGroup;
import game.entities.Player;
import game.entities.Projectile;
import game.entities.TimedDoor;
import game.entities.WallSocket;
import game.world.GameWorld;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.newdawn.slick.Input;
import org.newdawn.slick.geom.Vector2f;

/**
 * What game.MollysNightmare lets a player do, played through its states as a player would.
 */
public class MollysNightmareTest {
	/**
	 * Each test assigns both fields afresh, through newGame or its own setup, so no game carries
	 * over between tests.
	 */
	private MollysNightmare game;
	private GameDriver driver;

	/** Starts the program at its title and picks New Game. */
	private GameWorld newGame() throws Exception {
		game = new MollysNightmare();
		driver = GameDriver.start(game);
		driver.press(Input.KEY_ENTER);
		// Two 16 ms frames after Enter give the state change time to take effect, and the assert
		// below confirms the game state is current.
		driver.frames(2, 16);
		assertEquals(MollysNightmareState.game.ordinal(), game.getCurrentStateID());
		return world();
	}

	private GameWorld world() throws Exception {
		// The world is the private field named world of the game state. That state is looked up by
		// the ordinal of MollysNightmareState.game, the same id getCurrentStateID reports.
		return GameDriver.field(game.getState(MollysNightmareState.game.ordinal()), "world");
	}

	private int levelIndex() throws Exception {
		// The index is zero based: 0 is the first level and 2 is the arena with the boss, as
		// levelsRunLevel1Level2ArenaThenTheEnding checks.
		return GameDriver.<Integer>field(game.getState(MollysNightmareState.game.ordinal()), "levelIndex");
	}

	/** Leaves only the player, the sockets, doors and bosses of the level. */
	private void removeNpcs(GameWorld world) {
		for (NPC npc : world.getEntities().get(NPC.class)) {
			world.getEntities().remove(npc);
		}
	}

	/** Leaves one NPC of the level beside the player, the sockets, doors and bosses. */
	private NPC keepOneNpc(GameWorld world) {
		// The NPC is picked before removeNpcs runs and the same object is added back, so the
		// reference returned is the one left in the world.
		NPC npc = world.getEntities().getOne(NPC.class);
		removeNpcs(world);
		world.getEntities().add(npc);
		return npc;
	}

	/** Moves the player into the goal and lets the game load the next level. */
	private void reachGoal(GameWorld world) throws Exception {
		// This is the centre of the goal bounds for position (0, 0). Three 16 ms frames then let
		// the game notice the player in the goal and load the next level.
		world.getPlayer().setPos(world.getMap().getGoalBounds().getCenterX(0, 0), world.getMap().getGoalBounds().getCenterY(0, 0));
		driver.frames(3, 16);
	}

	private WallSocket plugIn(GameWorld world) throws Exception {
		WallSocket socket = world.getEntities().getOne(WallSocket.class);
		// Standing 4 units below the socket puts the player within reach, and the assertSame
		// checks that E plugged into this socket and not another.
		world.getPlayer().setPos(socket.getPos().x, socket.getPos().y + 4);
		driver.press(Input.KEY_E);
		assertSame(socket, world.getPlayer().getSocket());
		return socket;
	}

	private void faceWest() throws Exception {
		// Holding A for one 16 ms frame and then releasing turns the player west, so the next
		// throw goes left.
		driver.hold(Input.KEY_A);
		driver.frames(1, 16);
		driver.release();
	}

	@Test
	public void titleMenuShowsTwoAboutPagesThenStartsANewGame() throws Exception {
		game = new MollysNightmare();
		driver = GameDriver.start(game);
		// Down then Enter opens the first about page, and the next two Enters page on and come
		// back to the title, which the assert confirms. Up then Enter then picks New Game.
		driver.press(Input.KEY_DOWN, Input.KEY_ENTER, Input.KEY_ENTER, Input.KEY_ENTER);
		assertEquals(MollysNightmareState.title.ordinal(), game.getCurrentStateID());
		driver.press(Input.KEY_UP, Input.KEY_ENTER);
		driver.frames(1, 16);
		assertEquals(MollysNightmareState.game.ordinal(), game.getCurrentStateID());
	}

	@Test
	public void playerWalksPlugsInThrowsAndUnplugs() throws Exception {
		GameWorld world = newGame();
		removeNpcs(world);
		Player player = world.getPlayer();
		// The camera follows the player at 2x, so the player is drawn around the window's middle
		driver.frames(1, 16);
		Vector2f screen = world.getCamera().getScreenPos();
		// The camera is already at x 200 after one frame of the new game.
		assertEquals(200, screen.x, 0);
		// The player's position plus (8, 16) is mapped to the window by subtracting the camera's
		// screen position, doubling, and adding (400, 300). The pixel at that point is expected to
		// be the player's colour.
		driver.assertPixel(Math.round((player.getPos().x + 8 - screen.x) * 2 + 400), Math.round((player.getPos().y + 16 - screen.y) * 2 + 300), 60, 200, 60);

		float x = player.getPos().x;
		driver.hold(Input.KEY_D);
		// Ten 20 ms frames are 200 ms of walking, which must move the player 20 units right,
		// within half a unit. That works out to 0.1 units per millisecond.
		driver.frames(10, 20);
		driver.release();
		assertEquals(x + 20, player.getPos().x, 0.5f);

		plugIn(world);
		faceWest();
		driver.press(Input.KEY_RCONTROL);
		driver.frames(1, 16);
		// A single throw while plugged leaves the socket's charge at 99.
		assertEquals(99, player.getSocket().getCharge());
		assertTrue(world.getEntities().getOne(Projectile.class).isMoving());
		driver.press(Input.KEY_E);
		assertNull(player.getSocket());
	}

	@Test
	public void npcsChaseHurtAndDieOfThrownObjects() throws Exception {
		GameWorld world = newGame();
		Player player = world.getPlayer();
		NPC npc = keepOneNpc(world);
		npc.setPos(player.getPos().x + 120, player.getPos().y);
		// After 30 frames of 16 ms, the NPC placed 120 units east must have closed in by more than
		// 10 units.
		driver.frames(30, 16);
		assertTrue(npc.getPos().x < player.getPos().x + 110);

		// Up to 300 single frames are stepped, stopping at the first hit, so the test does not
		// depend on the exact frame the NPC attacks.
		for (int i = 0; i < 300 && player.getHealth() == 100; i++) {
			driver.frames(1, 16);
		}
		// One hit takes 15 health, and 20 more frames, 320 ms, must pass without a second hit.
		assertEquals(85, player.getHealth());
		driver.frames(20, 16);
		assertEquals(85, player.getHealth());

		plugIn(world);
		// The NPC is placed 80 units west and the player faces west. Three throws 40 frames apart
		// must kill it, take it out of the entities and leave a particle effect.
		npc.setPos(player.getPos().x - 80, player.getPos().y);
		faceWest();
		for (int i = 0; i < 3; i++) {
			driver.press(Input.KEY_RCONTROL);
			driver.frames(40, 16);
		}
		assertTrue(npc.isDead());
		assertFalse(world.getEntities().get().contains(npc));
		assertTrue(world.getEntities().getOne(ParticleSystemEntity.class).getSystem().getEmitterCount() > 0);
	}

	@Test
	public void anNpcRoamingUnderTheTopWallGetsItsPathWhenItStartsChasing() throws Exception {
		GameWorld world = newGame();
		Player player = world.getPlayer();
		NPC npc = keepOneNpc(world);
		// out of the player's sight it roams north until the top wall stops it
		player.setPos(64, 400);
		npc.setPos(64, 40);
		// The roaming direction is forced straight up, negative y, and the roam delay is made
		// long, so the NPC keeps that heading for all 100 frames.
		GameDriver.setField(npc, "movement", new Vector2f(0, -1));
		GameDriver.setField(npc, "roamDelay", 100000);
		driver.frames(100, 16);

		// The player is moved straight below the NPC. Within 3 frames the NPC must hold a path,
		// and 10 frames later it must have moved down, to a larger y.
		player.setPos(64, 200);
		driver.frames(3, 16);
		assertTrue(GameDriver.field(npc, "currentPath") != null);
		float y = npc.getPos().y;
		driver.frames(10, 16);
		assertTrue(npc.getPos().y > y);
	}

	@Test
	public void spawnerStoresWhileUnpluggedAndSpawnsWhilePlugged() throws Exception {
		GameWorld world = newGame();
		removeNpcs(world);
		Entity spawner = world.getEntities().getOne(game.entities.NightmareSpawner.class);
		// 31 frames of 100 ms, 3.1 s with no socket plugged, leave 57 in the store.
		driver.frames(31, 100);
		assertEquals(57, (int) GameDriver.<Integer>field(spawner, "storedNightmares"));

		plugIn(world);
		// Another 3.1 s, this time plugged, takes the store to 53 and puts NPCs back into the
		// world that removeNpcs emptied.
		driver.frames(31, 100);
		assertEquals(53, (int) GameDriver.<Integer>field(spawner, "storedNightmares"));
		assertTrue(world.getEntities().get(NPC.class).size() > 0);
	}

	@Test
	public void timedDoorOpensWhileItsSocketIsPluggedAndBossDoorWhenTheBossDies() throws Exception {
		GameWorld world = newGame();
		removeNpcs(world);
		TimedDoor door = world.getEntities().getOne(TimedDoor.class);
		plugIn(world);
		// After 1.1 s plugged, the door reports open state 1 and still blocks. After another 4 s,
		// it reports opened and no longer blocks.
		driver.frames(11, 100);
		assertEquals(1, door.getOpenState());
		assertTrue(door.isSolidBlocking());
		driver.frames(40, 100);
		assertTrue(door.isOpened());
		assertFalse(door.isSolidBlocking());

		// Two goals lead from the first level to the arena. There, 3000 damage kills the boss, and
		// one frame later its door is open.
		reachGoal(world);
		reachGoal(world());
		world = world();
		BossDoor bossDoor = world.getEntities().getOne(BossDoor.class);
		Boss boss = world.getEntities().getOne(Boss.class);
		boss.takeDMG(world, 3000, new Vector2f(1, 0));
		driver.frames(1, 16);
		assertTrue(bossDoor.isOpened());
	}

	private GameWorld arena() throws Exception {
		// Passes the goals of the first two levels, and levelIndex 2 confirms the arena is loaded.
		reachGoal(newGame());
		reachGoal(world());
		assertEquals(2, levelIndex());
		return world();
	}

	@Test
	public void bossWakesOnSightShootsAtThePlayerAndDies() throws Exception {
		GameWorld world = arena();
		Boss boss = world.getEntities().getOne(Boss.class);
		// Three 16 ms frames let the boss see the player and fire, and its first shot is aimed at
		// the player.
		driver.frames(3, 16);
		Projectile goo = world.getEntities().getOne(Projectile.class);
		assertEquals(Projectile.Target.player, goo.getTarget());

		boss.takeDMG(world, 3000, new Vector2f(1, 0));
		assertTrue(boss.isDead());
		// The boss's private currentState names the animation state, which is death once it has
		// died.
		assertEquals("death", GameDriver.field(boss, "currentState"));
		assertTrue(world.getEntities().getOne(ParticleSystemEntity.class).getSystem().getEmitterCount() > 0);
	}

	@Test
	public void gameOverShowsItsPictureAndEnterRestartsAtTheFirstLevel() throws Exception {
		reachGoal(newGame());
		GameWorld world = world();
		// 100 damage ends the game. The window's middle pixel is checked for the game-over
		// picture's colour, and Enter returns to level index 0 with a player at full health.
		world.getPlayer().takeDMG(world, 100, new Vector2f(1, 0));
		driver.frames(1, 16);
		driver.assertPixel(400, 300, 120, 0, 0);
		driver.press(Input.KEY_ENTER);
		assertEquals(0, levelIndex());
		assertEquals(100, world().getPlayer().getHealth());
	}

	@Test
	public void levelsRunLevel1Level2ArenaThenTheEnding() throws Exception {
		GameWorld world = newGame();
		assertEquals(0, levelIndex());
		reachGoal(world);
		assertEquals(1, levelIndex());
		reachGoal(world());
		assertEquals(2, levelIndex());
		assertTrue(world().getEntities().getOne(Boss.class) != null);
		reachGoal(world());
		assertEquals(MollysNightmareState.end.ordinal(), game.getCurrentStateID());
	}

	@Test
	public void endingShowsTheChosenPictureThenNewGameStartsAFreshGame() throws Exception {
		arena();
		reachGoal(world());
		MollysNightmareEnd end = (MollysNightmareEnd) game.getState(MollysNightmareState.end.ordinal());
		// On the ending, Down then Enter selects the bad ending, and the next Enter goes back to
		// the title.
		driver.press(Input.KEY_DOWN, Input.KEY_ENTER);
		assertEquals(MollysNightmareEnd.TitleState.badEnding, GameDriver.field(end, "state"));
		driver.press(Input.KEY_ENTER);
		driver.frames(1, 16);
		assertEquals(MollysNightmareState.title.ordinal(), game.getCurrentStateID());

		// Enter on the title starts a new game at level 0 with full health, so nothing from the
		// finished run is kept.
		driver.press(Input.KEY_ENTER);
		driver.frames(3, 16);
		assertEquals(MollysNightmareState.game.ordinal(), game.getCurrentStateID());
		assertEquals(0, levelIndex());
		assertEquals(100, world().getPlayer().getHealth());
	}

	@Test
	public void developerModeReportsSlowFrames() throws Exception {
		newGame();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// developerMode is a static field, so it is set on the class. The finally block restores
		// it and System.out, so later tests are unaffected even if a frame throws.
		GameDriver.setField(MollysNightmare.class, "developerMode", true);
		try {
			System.setOut(new PrintStream(printed, true));
			// The 16 ms frame prints nothing. The 50 ms frame is reported as 1000 / 50 = 20 FPS.
			driver.frames(1, 16);
			driver.frames(1, 50);
		} finally {
			System.setOut(out);
			GameDriver.setField(MollysNightmare.class, "developerMode", false);
		}
		assertEquals("Slow frame encountered: 20 FPS, 50 ms.", printed.toString().trim());
	}

	@Test
	public void socketsPlugWithinReachDrainAndLetGoPastTheCord() throws Exception {
		GameWorld world = newGame();
		removeNpcs(world);
		Player player = world.getPlayer();
		// Pressing E while standing away from every socket leaves the player unplugged.
		driver.press(Input.KEY_E);
		assertNull(player.getSocket());

		WallSocket socket = plugIn(world);
		// Starting from a fresh plug, 98 drains succeed and the socket's frameIndex reaches 4. One
		// more drain still succeeds, and the next one reports false.
		for (int i = 0; i < 98; i++) {
			assertTrue(socket.drain());
		}
		assertEquals(4, (int) GameDriver.<Integer>field(socket, "frameIndex"));
		assertTrue(socket.drain());
		assertFalse(socket.drain());
		// The HUD shows an empty socket and full sanity
		driver.frames(1, 16);
		driver.assertPixel(736, 536, 65, 65, 0);
		driver.assertPixel(64, 536, 0, 60, 120);

		// The cord reaches at least 100 units: 100 units west of the socket the player stays
		// plugged, and at 160 units the socket is let go.
		player.setPos(socket.getPos().x - 100, socket.getPos().y + 4);
		driver.frames(1, 16);
		assertSame(socket, player.getSocket());
		player.setPos(socket.getPos().x - 160, socket.getPos().y + 4);
		driver.frames(1, 16);
		assertNull(player.getSocket());
	}

	@Test
	public void happyThoughtsHealUnpluggedUpToFullHealth() throws Exception {
		GameWorld world = newGame();
		removeNpcs(world);
		Player player = world.getPlayer();
		// Unplugged, RCONTROL heals rather than throws. After 10 damage, health 90 becomes 92, a
		// heal of 2, and particles appear around the player a frame later.
		player.takeDMG(world, 10, new Vector2f(1, 0));
		driver.press(Input.KEY_RCONTROL);
		assertEquals(92, player.getHealth());
		assertTrue(world.getEntities().getOne(ParticleSystemEntity.class).getSystem().getEmitterCount() > 0);
		driver.frames(1, 16);
		GameDriver.assertParticlesNear(world.getEntities().getOne(ParticleSystemEntity.class).getSystem(), player.getPos());
		// Negative damage raises health from 92 to 99. The next heal stops at 100 instead of 101,
		// and a heal at full health keeps it at 100.
		player.takeDMG(world, -7, new Vector2f(1, 0));
		driver.press(Input.KEY_RCONTROL);
		assertEquals(100, player.getHealth());
		driver.press(Input.KEY_RCONTROL);
		assertEquals(100, player.getHealth());
	}

	@Test
	public void doorsKeepTheDefaultTimerWithoutOneAndPauseWhileUnplugged() throws Exception {
		reachGoal(newGame());
		GameWorld world = world();
		removeNpcs(world);
		TimedDoor door = world.getEntities().getOne(TimedDoor.class);
		// The second level's door has no timer of its own and keeps the default maxOpenTime of
		// 15000 ms.
		assertEquals(15000, (int) GameDriver.<Integer>field(door, "maxOpenTime"));
		plugIn(world);
		// After 3.1 s plugged the door is in state 1. After unplugging with E and waiting another
		// 10 s it is still in state 1 and not opened, so the opening waits while no socket is
		// plugged.
		driver.frames(31, 100);
		assertEquals(1, door.getOpenState());
		driver.press(Input.KEY_E);
		driver.frames(100, 100);
		assertEquals(1, door.getOpenState());
		assertFalse(door.isOpened());
	}

	@Test
	public void bossVolleysGrowAsItsHealthFalls() throws Exception {
		GameWorld world = arena();
		Boss boss = world.getEntities().getOne(Boss.class);
		driver.frames(3, 16);
		// Out of the line of fire, behind the wall
		world.getPlayer().setPos(580, 60);
		// At full health each volley has one shot.
		assertEquals(1, volley(world));

		// 1001 damage takes the boss from 3000 to 1999, and volleys grow to 3 shots. Another 1000
		// takes it to 999, and volleys grow to 10. The 3.5 s after each blow give the boss time to
		// fire a volley at its new strength.
		boss.takeDMG(world, 1001, new Vector2f(1, 0));
		driver.frames(35, 100);
		assertEquals(3, volley(world));

		boss.takeDMG(world, 1000, new Vector2f(1, 0));
		driver.frames(35, 100);
		assertEquals(10, volley(world));
	}

	/** Counts the shots of the boss's last volley. */
	private int volley(GameWorld world) throws Exception {
		// shots is read as a ring the boss fills at nextShot, so the last shot fired sits one slot
		// back. Adding shots.length before the modulo keeps the index non-negative when nextShot
		// is 0: with length 10 and next 0, the slot is 9. Every shot sharing that shot's group is
		// counted.
		Boss boss = world.getEntities().getOne(Boss.class);
		Projectile[] shots = GameDriver.field(boss, "shots");
		int next = GameDriver.<Integer>field(boss, "nextShot");
		ProjectileGroup last = shots[(next + shots.length - 1) % shots.length].getGroup();
		int count = 0;
		for (Projectile shot : shots) {
			if (shot.getGroup() == last) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void collisionsHurtByTargetAndSpendTheVolley() throws Exception {
		GameWorld world = arena();
		Player player = world.getPlayer();
		Boss boss = world.getEntities().getOne(Boss.class);
		NPC npc = (NPC) world.getLoader().create("teddy");
		// The handler is built on the world and driven directly with dispatch, so no frames run
		// between the checks.
		CollisionHandler collisions = new CollisionHandler(world);

		// Contact between the NPC and the player costs no health through dispatch. Shots hurt only
		// their own target: an enemy shot spares the player and a player shot spares the NPC.
		collisions.dispatch(npc, player);
		assertEquals(100, player.getHealth());
		collisions.dispatch(shot(world, Projectile.Target.enemy, null), player);
		collisions.dispatch(shot(world, Projectile.Target.player, null), npc);
		assertEquals(100, player.getHealth());
		assertEquals(100, npc.getHealth());

		ProjectileGroup volley = new ProjectileGroup();
		// A hit from a volley costs the player 35 and deactivates the volley, so a second shot of
		// the same volley does nothing.
		collisions.dispatch(player, shot(world, Projectile.Target.player, volley));
		assertEquals(65, player.getHealth());
		assertFalse(volley.isActive());
		collisions.dispatch(player, shot(world, Projectile.Target.player, volley));
		assertEquals(65, player.getHealth());

		// A shot of the spent volley leaves the boss at 3000, while a shot with no group takes 35,
		// bringing it to 2965.
		collisions.dispatch(shot(world, Projectile.Target.enemy, volley), boss);
		assertEquals(3000, boss.getHealth());
		collisions.dispatch(shot(world, Projectile.Target.enemy, null), boss);
		assertEquals(2965, boss.getHealth());
	}

	@Test
	public void shotsInFlightAreDrawnAboveTheRestInDepthOrder() throws Exception {
		GameWorld world = newGame();
		Projectile high = shot(world, Projectile.Target.enemy, null);
		Projectile low = shot(world, Projectile.Target.enemy, null);
		// Both shots start at y 100. Moving one to y 200 places it later in draw order, and the
		// player sorts before a shot in flight.
		low.setPos(100, 200);
		assertTrue(high.compareRenderOrder(low) < 0);
		assertTrue(low.compareRenderOrder(high) > 0);
		assertTrue(world.getPlayer().compareRenderOrder(high) < 0);
		assertTrue(high.compareRenderOrder(world.getPlayer()) > 0);
	}

	/** A shot in flight, as the game updates it after throwing. */
	private Projectile shot(GameWorld world, Projectile.Target target, ProjectileGroup group) throws Exception {
		Projectile shot = (Projectile) world.getLoader().create("knife");
		// The knife is set at (100, 100), heading +x at the given target. A null group means a
		// shot outside any volley, and one 16 ms update is needed before it counts as moving.
		shot.reinit(new Vector2f(100, 100), new Vector2f(1, 0), target);
		shot.setGroup(group);
		world.getEntities().add(shot);
		shot.update(16, world, null);
		assertTrue(shot.isMoving());
		return shot;
	}

	@Test
	public void theSpawnerStoreStopsGrowingAtItsCapAndSpendsAtLeastThree() throws Exception {
		GameWorld world = newGame();
		removeNpcs(world);
		Entity spawner = world.getEntities().getOne(game.entities.NightmareSpawner.class);
		// Starting from 98, 6.1 s unplugged leaves the store at 105 and no higher.
		GameDriver.setField(spawner, "storedNightmares", 98);
		driver.frames(61, 100);
		assertEquals(105, (int) GameDriver.<Integer>field(spawner, "storedNightmares"));

		// With 20 stored and a socket plugged, nothing is spent for 2.9 s. In the next 0.2 s three
		// are spent, going from 20 to 17.
		GameDriver.setField(spawner, "storedNightmares", 20);
		plugIn(world);
		driver.frames(29, 100);
		assertEquals(20, (int) GameDriver.<Integer>field(spawner, "storedNightmares"));
		driver.frames(2, 100);
		assertEquals(17, (int) GameDriver.<Integer>field(spawner, "storedNightmares"));
	}

	@Test
	public void onePathRequestIsServedAFrame() throws Exception {
		GameWorld world = newGame();
		Player player = world.getPlayer();
		// Every NPC of the level is placed 100 units east of the player, so several notice it at
		// once.
		for (NPC npc : world.getEntities().get(NPC.class)) {
			npc.setPos(player.getPos().x + 100, player.getPos().y);
		}
		// the first frame they notice the player, the second they ask for paths
		driver.frames(2, 16);
		// Exactly one request is left queued in the world's updateRequests, and one frame later
		// none remain.
		assertEquals(1, GameDriver.<java.util.List<?>>field(world, "updateRequests").size());
		driver.frames(1, 16);
		assertEquals(0, GameDriver.<java.util.List<?>>field(world, "updateRequests").size());
	}
}
