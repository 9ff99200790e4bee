/*
 * Plays MolyJamGame through GameDriver: key presses and frames of given lengths, then checks on
 * objects and private fields. The game keeps its objects, player, wall sockets and level index on
 * itself. find scans getGameObjects for the first instance of a type, despawn removes one, and
 * fields such as levelIndex, nightmareSpawner, titleScreen and updateRequests are read
 * reflectively. Here the arena with the boss is level 0, levels 1 and 2 hold timed doors, and the
 * ending is a state of the title screen. Damage, update and collision calls take the game itself,
 * and draw order is checked with YSortCompare.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.engine.util.YSortCompare;
import game.entities.ProjectileGroup;
import game.objects.Boss;
import game.objects.BossDoor;
import game.objects.GameObject;
import game.objects.NPC;
import game.objects.Player;
import game.objects.Projectile;
import game.objects.TimedDoor;
import game.objects.WallSocket;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.newdawn.slick.Input;
import org.newdawn.slick.geom.Vector2f;

/**
 * What game.MolyJamGame lets a player do, played through its title screen and game loop as a player would.
 */
public class MolyJamGameTest {
	private MolyJamGame jam;
	private GameDriver driver;

	/** Starts the program at its title and picks New Game. */
	private void newGame() throws Exception {
		jam = new MolyJamGame();
		driver = GameDriver.start(jam);
		// A single Enter with no frames stepped is enough for level index 0 to be set.
		driver.press(Input.KEY_ENTER);
		assertEquals(0, levelIndex());
	}

	private int levelIndex() throws Exception {
		return GameDriver.<Integer>field(jam, "levelIndex");
	}

	/**
	 * Returns the first object of the type in the order getGameObjects yields, or null when none
	 * is there. Tests that call methods on the result expect the object to be present.
	 */
	private <T extends GameObject> T find(Class<T> type) {
		for (GameObject object : jam.getGameObjects()) {
			if (type.isInstance(object)) {
				return type.cast(object);
			}
		}
		return null;
	}

	/** Moves the player into the goal and lets the game load the next level. */
	private void reachGoal() throws Exception {
		jam.getPlayer().setPos(jam.getWorld().getGoalBounds().getCenterX(0, 0), jam.getWorld().getGoalBounds().getCenterY(0, 0));
		driver.frames(3, 16);
	}

	private WallSocket plugIn() throws Exception {
		// Takes the first socket in the game's list, which is the one the plug assertion below
		// expects.
		WallSocket socket = jam.getWallSockets().get(0);
		jam.getPlayer().setPos(socket.getPos().x, socket.getPos().y + 4);
		driver.press(Input.KEY_E);
		assertSame(socket, jam.getPlayer().getSocket());
		return socket;
	}

	/** Takes the boss out of the arena, so that its shots don't disturb a test. */
	private void removeBoss() {
		// Every test that calls this runs on level 0, the arena, where find locates the boss.
		jam.despawn(find(Boss.class));
	}

	@Test
	public void titleMenuShowsTwoAboutPagesThenStartsANewGame() throws Exception {
		jam = new MolyJamGame();
		driver = GameDriver.start(jam);
		driver.press(Input.KEY_DOWN, Input.KEY_ENTER, Input.KEY_ENTER, Input.KEY_ENTER);
		// Going through both about pages and back to the title creates no player; only New Game
		// does.
		assertNull(jam.getPlayer());
		driver.press(Input.KEY_UP, Input.KEY_ENTER);
		assertTrue(jam.getPlayer() != null);
	}

	@Test
	public void playerWalksPlugsInThrowsAndUnplugs() throws Exception {
		newGame();
		removeBoss();
		Player player = jam.getPlayer();
		// The camera follows the player at 2x, so the player is drawn around the window's middle
		driver.frames(1, 16);
		Vector2f screen = jam.getCamera().getScreenPos();
		assertEquals(200, screen.x, 0);
		driver.assertPixel(Math.round((player.getPos().x + 8 - screen.x) * 2 + 400), Math.round((player.getPos().y + 16 - screen.y) * 2 + 300), 60, 200, 60);

		float x = player.getPos().x;
		driver.hold(Input.KEY_D);
		driver.frames(10, 20);
		driver.release();
		assertEquals(x + 20, player.getPos().x, 0.5f);

		// The throw comes straight after plugging, with no turn, and the charge is read from the
		// socket that was returned.
		WallSocket socket = plugIn();
		driver.press(Input.KEY_RCONTROL);
		driver.frames(1, 16);
		assertEquals(99, socket.getCharge());
		assertTrue(find(Projectile.class).isMoving());
		driver.press(Input.KEY_E);
		assertNull(player.getSocket());
	}

	@Test
	public void npcsChaseHurtAndDieOfThrownObjects() throws Exception {
		newGame();
		removeBoss();
		Player player = jam.getPlayer();
		WallSocket socket = plugIn();
		// A teddy is made by the object loader and added 120 units east of the player, since the
		// test relies on an NPC at a known place.
		NPC npc = (NPC) jam.getObjectLoader().createObject("teddy");
		npc.setPos(player.getPos().x + 120, player.getPos().y);
		jam.addGameObject(npc);
		driver.frames(30, 16);
		assertTrue(npc.getPos().x < player.getPos().x + 110);

		for (int i = 0; i < 300 && player.getHealth() == 100; i++) {
			driver.frames(1, 16);
		}
		assertEquals(85, player.getHealth());
		driver.frames(20, 16);
		assertEquals(85, player.getHealth());

		// The player goes back beside the socket and the NPC is placed 80 units east. Three throws
		// 40 frames apart must then kill it.
		player.setPos(socket.getPos().x, socket.getPos().y + 4);
		npc.setPos(player.getPos().x + 80, player.getPos().y);
		for (int i = 0; i < 3; i++) {
			driver.press(Input.KEY_RCONTROL);
			driver.frames(40, 16);
		}
		assertTrue(npc.isDead());
		assertFalse(jam.getGameObjects().contains(npc));
		assertTrue(jam.getParticleSystem().getEmitterCount() > 0);
	}

	@Test
	public void spawnerStoresWhileUnpluggedAndSpawnsWhilePlugged() throws Exception {
		newGame();
		removeBoss();
		// The spawner is a private field of the game, read reflectively rather than found among
		// the objects.
		NightmareSpawner spawner = GameDriver.field(jam, "nightmareSpawner");
		driver.frames(31, 100);
		assertEquals(57, (int) GameDriver.<Integer>field(spawner, "storedNightmares"));

		plugIn();
		driver.frames(31, 100);
		assertEquals(53, (int) GameDriver.<Integer>field(spawner, "storedNightmares"));
		assertTrue(find(NPC.class) != null);
	}

	@Test
	public void timedDoorOpensWhileItsSocketIsPluggedAndBossDoorWhenTheBossDies() throws Exception {
		newGame();
		// On level 0 the boss and its door are checked first. Then the timed door on level 1 is
		// checked once its NPCs are despawned.
		BossDoor bossDoor = find(BossDoor.class);
		find(Boss.class).takeDMG(3000, new Vector2f(1, 0));
		driver.frames(1, 16);
		assertTrue(bossDoor.isOpened());

		reachGoal();
		assertEquals(1, levelIndex());
		removeNpcs();
		TimedDoor door = find(TimedDoor.class);
		plugIn();
		driver.frames(11, 100);
		assertEquals(1, door.getOpenState());
		assertTrue(door.isSolidBlocking());
		driver.frames(40, 100);
		assertTrue(door.isOpened());
		assertFalse(door.isSolidBlocking());
	}

	@Test
	public void bossWakesOnSightShootsAtThePlayerAndDies() throws Exception {
		newGame();
		Boss boss = find(Boss.class);
		driver.frames(3, 16);
		assertEquals(Projectile.Target.player, find(Projectile.class).getTarget());

		boss.takeDMG(3000, new Vector2f(1, 0));
		assertTrue(boss.isDead());
		assertEquals("death", GameDriver.field(boss, "currentState"));
		assertTrue(jam.getParticleSystem().getEmitterCount() > 0);
	}

	@Test
	public void gameOverShowsItsPictureAndEnterRestartsAtTheFirstLevel() throws Exception {
		newGame();
		reachGoal();
		Player player = jam.getPlayer();
		// After 100 damage and Enter, a new player object replaces the old one at level 0 with
		// full health.
		player.takeDMG(100, new Vector2f(1, 0));
		driver.frames(1, 16);
		driver.assertPixel(400, 300, 120, 0, 0);
		driver.press(Input.KEY_ENTER);
		assertEquals(0, levelIndex());
		assertNotSame(player, jam.getPlayer());
		assertEquals(100, jam.getPlayer().getHealth());
	}

	@Test
	public void levelsRunArenaLevel1Level2ThenTheEnding() throws Exception {
		newGame();
		assertTrue(find(Boss.class) != null);
		reachGoal();
		assertEquals(1, levelIndex());
		assertTrue(find(TimedDoor.class) != null);
		reachGoal();
		assertEquals(2, levelIndex());
		reachGoal();
		// After the last goal, the title screen's private state becomes menuEnding.
		TitleScreen title = GameDriver.field(jam, "titleScreen");
		assertEquals(TitleScreen.TitleState.menuEnding, GameDriver.field(title, "state"));
	}

	@Test
	public void endingShowsTheChosenPictureThenNewGameStartsAFreshGame() throws Exception {
		newGame();
		reachGoal();
		reachGoal();
		reachGoal();
		TitleScreen title = GameDriver.field(jam, "titleScreen");
		// Down then Enter picks the bad ending, and the next Enter returns the title screen to its
		// menu.
		driver.press(Input.KEY_DOWN, Input.KEY_ENTER);
		assertEquals(TitleScreen.TitleState.badEnding, GameDriver.field(title, "state"));
		driver.press(Input.KEY_ENTER);
		assertEquals(TitleScreen.TitleState.menu, GameDriver.field(title, "state"));

		driver.press(Input.KEY_ENTER);
		driver.frames(3, 16);
		assertEquals(0, levelIndex());
		assertEquals(100, jam.getPlayer().getHealth());
		// The fresh game at level 0 has a player with full health that has not won.
		assertFalse(jam.getPlayer().hasWon());
	}

	@Test
	public void developerModeReportsSlowFrames() throws Exception {
		newGame();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// developerMode is a static field, so it is set on the class. The finally block puts it
		// and System.out back even if a frame throws.
		GameDriver.setField(MolyJamGame.class, "developerMode", true);
		try {
			System.setOut(new PrintStream(printed, true));
			driver.frames(1, 16);
			driver.frames(1, 50);
		} finally {
			System.setOut(out);
			GameDriver.setField(MolyJamGame.class, "developerMode", false);
		}
		assertEquals("Slow frame encountered: 20 FPS, 50 ms.", printed.toString().trim());
	}

	private void removeNpcs() {
		// Despawning works from a copy made by toArray, so the game's collection can change while
		// the loop runs.
		for (GameObject npc : jam.getGameObjects().toArray(new GameObject[0])) {
			if (npc instanceof NPC) {
				jam.despawn(npc);
			}
		}
	}

	@Test
	public void socketsPlugWithinReachDrainAndLetGoPastTheCord() throws Exception {
		newGame();
		removeBoss();
		Player player = jam.getPlayer();
		driver.press(Input.KEY_E);
		assertNull(player.getSocket());

		WallSocket socket = plugIn();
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

		// The cord is checked to the east: 100 units keeps the socket and 160 units lets it go.
		player.setPos(socket.getPos().x + 100, socket.getPos().y + 4);
		driver.frames(1, 16);
		assertSame(socket, player.getSocket());
		player.setPos(socket.getPos().x + 160, socket.getPos().y + 4);
		driver.frames(1, 16);
		assertNull(player.getSocket());
	}

	@Test
	public void happyThoughtsHealUnpluggedUpToFullHealth() throws Exception {
		newGame();
		removeBoss();
		Player player = jam.getPlayer();
		// From 90 health, a heal gives 92. Then -7 damage gives 99, the next heal stops at 100,
		// and a further heal stays at 100.
		player.takeDMG(10, new Vector2f(1, 0));
		driver.press(Input.KEY_RCONTROL);
		assertEquals(92, player.getHealth());
		assertTrue(jam.getParticleSystem().getEmitterCount() > 0);
		driver.frames(1, 16);
		GameDriver.assertParticlesNear(jam.getParticleSystem(), player.getPos());
		player.takeDMG(-7, new Vector2f(1, 0));
		driver.press(Input.KEY_RCONTROL);
		assertEquals(100, player.getHealth());
		driver.press(Input.KEY_RCONTROL);
		assertEquals(100, player.getHealth());
	}

	@Test
	public void doorsKeepTheDefaultTimerWithoutOneAndPauseWhileUnplugged() throws Exception {
		newGame();
		reachGoal();
		reachGoal();
		removeNpcs();
		TimedDoor door = find(TimedDoor.class);
		// Two goals lead to the level 2 door, whose maxOpenTime keeps the default of 15000 ms.
		assertEquals(15000, (int) GameDriver.<Integer>field(door, "maxOpenTime"));
		plugIn();
		driver.frames(31, 100);
		assertEquals(1, door.getOpenState());
		// Unplugging with E and waiting 10 s leaves the door in state 1 and not opened.
		driver.press(Input.KEY_E);
		driver.frames(100, 100);
		assertEquals(1, door.getOpenState());
		assertFalse(door.isOpened());
	}

	@Test
	public void bossVolleysGrowAsItsHealthFalls() throws Exception {
		newGame();
		Boss boss = find(Boss.class);
		driver.frames(3, 16);
		// Out of the line of fire, behind the wall
		jam.getPlayer().setPos(580, 60);
		assertEquals(1, volley(boss));

		// 3000 - 1001 = 1999 health gives volleys of 3 shots, and 999 gives volleys of 10. The 3.5
		// s waits let the boss fire at its new strength.
		boss.takeDMG(1001, new Vector2f(1, 0));
		driver.frames(35, 100);
		assertEquals(3, volley(boss));

		boss.takeDMG(1000, new Vector2f(1, 0));
		driver.frames(35, 100);
		assertEquals(10, volley(boss));
	}

	/** Counts the shots of the boss's last volley. */
	private int volley(Boss boss) throws Exception {
		Projectile[] shots = GameDriver.field(boss, "shots");
		int next = GameDriver.<Integer>field(boss, "nextShot");
		// Adding shots.length before the modulo keeps the index non-negative when nextShot is 0,
		// so it points at the last slot filled.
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
		newGame();
		Player player = jam.getPlayer();
		Boss boss = find(Boss.class);
		NPC npc = (NPC) jam.getObjectLoader().createObject("teddy");
		jam.addGameObject(npc);
		// The handler is built on the game itself and called directly, so no frame runs between
		// checks.
		CollisionHandler collisions = new CollisionHandler(jam);

		collisions.dispatch(npc, player);
		assertEquals(100, player.getHealth());
		collisions.dispatch(shot(Projectile.Target.enemy, null), player);
		collisions.dispatch(shot(Projectile.Target.player, null), npc);
		assertEquals(100, player.getHealth());
		assertEquals(100, npc.getHealth());

		ProjectileGroup volley = new ProjectileGroup();
		Projectile hit = shot(Projectile.Target.player, volley);
		collisions.dispatch(player, hit);
		assertEquals(65, player.getHealth());
		assertFalse(volley.isActive());
		// A hit by a volley's shot also removes that shot from the game objects.
		assertFalse(jam.getGameObjects().contains(hit));
		collisions.dispatch(player, shot(Projectile.Target.player, volley));
		assertEquals(65, player.getHealth());

		collisions.dispatch(shot(Projectile.Target.enemy, volley), boss);
		assertEquals(3000, boss.getHealth());
		collisions.dispatch(shot(Projectile.Target.enemy, null), boss);
		assertEquals(2965, boss.getHealth());
	}

	@Test
	public void shotsInFlightAreDrawnAboveTheRestInDepthOrder() throws Exception {
		newGame();
		Projectile high = shot(Projectile.Target.enemy, null);
		Projectile low = shot(Projectile.Target.enemy, null);
		low.setPos(100, 200);
		// Draw order comes from YSortCompare: at equal y it puts a shot in flight after the
		// player, and otherwise the smaller y comes first.
		YSortCompare order = new YSortCompare();
		assertTrue(order.compare(high, low) < 0);
		assertTrue(order.compare(low, high) > 0);
		assertTrue(order.compare(jam.getPlayer(), high) < 0);
		assertTrue(order.compare(high, jam.getPlayer()) > 0);
	}

	/** A shot in flight, as the game updates it after throwing. */
	private Projectile shot(Projectile.Target target, ProjectileGroup group) throws Exception {
		Projectile shot = (Projectile) jam.getObjectLoader().createObject("knife");
		shot.reinit(new Vector2f(100, 100), new Vector2f(1, 0), target);
		shot.setGroup(group);
		jam.addGameObject(shot);
		// update takes the game, then null, then the 16 ms delta, and one call is enough for the
		// knife to be moving.
		shot.update(jam, null, 16);
		assertTrue(shot.isMoving());
		return shot;
	}

	@Test
	public void theSpawnerStoreStopsGrowingAtItsCapAndSpendsAtLeastThree() throws Exception {
		newGame();
		removeBoss();
		NightmareSpawner spawner = GameDriver.field(jam, "nightmareSpawner");
		GameDriver.setField(spawner, "storedNightmares", 98);
		driver.frames(61, 100);
		assertEquals(105, (int) GameDriver.<Integer>field(spawner, "storedNightmares"));

		GameDriver.setField(spawner, "storedNightmares", 20);
		plugIn();
		driver.frames(29, 100);
		assertEquals(20, (int) GameDriver.<Integer>field(spawner, "storedNightmares"));
		driver.frames(2, 100);
		assertEquals(17, (int) GameDriver.<Integer>field(spawner, "storedNightmares"));
	}

	@Test
	public void onePathRequestIsServedAFrame() throws Exception {
		newGame();
		removeBoss();
		Player player = jam.getPlayer();
		for (int i = 0; i < 2; i++) {
			// Two ponies are placed 100 units east of the player, so two NPCs want a path at the
			// same moment.
			NPC npc = (NPC) jam.getObjectLoader().createObject("pony");
			npc.setPos(player.getPos().x + 100, player.getPos().y);
			jam.addGameObject(npc);
		}
		// the first frame they notice the player, the second they ask for paths, served from the third
		driver.frames(3, 16);
		// One request is left queued after three frames, and the next frame empties the queue.
		assertEquals(1, GameDriver.<java.util.List<?>>field(jam, "updateRequests").size());
		driver.frames(1, 16);
		assertEquals(0, GameDriver.<java.util.List<?>>field(jam, "updateRequests").size());
	}
}
