/*
 * Keeps a store of nightmares that grows while the player is away from a socket and is spent on
 * spawning enemies while connected. update adds up frame time and runs the matching step after
 * each full TIME_UNIT spent in one state; a change of connection state restarts the timer. Spawned
 * NPCs are created by the game's object loader at positions the world picks near the player, then
 * added to the game's object list.
 */
package game;

import game.engine.BoundingBox;
import game.engine.GameCamera;
import game.engine.Updateable;
import game.objects.NPC;

import java.util.Set;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;

/**
 * Responsible for spawning new enemies over time (and collect resources).
 * 
 */
public class NightmareSpawner implements Updateable {
	/**
	 * Constants that define how often resources are gained and lost.
	 */
	private static final int TIME_UNIT = 3 * 1000;
	/**
	 * Every 3000 ms while disconnected the store gains 7; while connected it spends 8% of the
	 * store, and at least 3.
	 */
	private static final int CREATE_PER_TIME_UNIT = 7;
	private static final int MIN_SPAWN_PER_TIME_UNIT = 3;
	private static final float SPAWN_PERCENTAGE = 0.08f;
	private static final int MAX_STORED_NIGHTMARES = 100;
	
	/**
	 * Number of nightmares stored and available for spawning.
	 */
	private int storedNightmares = MAX_STORED_NIGHTMARES / 2;
	
	/**
	 * Are we connected to the socket?
	 */
	private boolean connectedToSocket;
	
	/**
	 * Tick to keep track of the time elapsed since the last collection or spawn.
	 */
	private int tick;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * game.engine.Updateable#init(game.MolyJamGame,
	 * org.newdawn.slick.GameContainer)
	 */
	@Override
	public void init(MolyJamGame jam, GameContainer container) {
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see game.engine.Updateable#update(game.MolyJamGame,
	 * org.newdawn.slick.GameContainer, int)
	 */
	@Override
	public void update(MolyJamGame jam, GameContainer container, int dt) {
		// Switching connection state resets tick, so a full 3000 ms must pass in the new state
		// before it has any effect.
		if (jam.getPlayer().getSocket() == null && connectedToSocket) {
			connectedToSocket = false;
			tick = 0;
		} else if (jam.getPlayer().getSocket() != null && !connectedToSocket) {
			connectedToSocket = true;
			tick = 0;
		}
		
		tick += dt;
		
		// tick is set to 0 rather than reduced by TIME_UNIT, so any overshoot is dropped: 2990 +
		// 20 = 3010 ms fires once and the count restarts from 0.
		if (tick >= TIME_UNIT) {
			tick = 0;
			
			if (connectedToSocket) {
				updateConnected(jam);
			} else {
				updateDisconnected();
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * game.engine.Updateable#render(game.MolyJamGame,
	 * org.newdawn.slick.GameContainer, org.newdawn.slick.Graphics)
	 */
	@Override
	public void render(MolyJamGame jam, GameContainer container, Graphics graphic) {
	}
	
	/**
	 * Update method which gets executed if the player is disconnected from a
	 * socket.
	 */
	private void updateDisconnected() {
		// The cap is checked before adding, so the store can pass it by up to 6: 98 becomes 105
		// and then stops growing.
		if (storedNightmares < MAX_STORED_NIGHTMARES) {
			storedNightmares += CREATE_PER_TIME_UNIT;
		}
	}
	
	/**
	 * Update method which gets executed if the player is connected to a socket.
	 * 
	 * @param jam
	 *            Game.
	 */
	private void updateConnected(MolyJamGame jam) {
		if (storedNightmares <= 0) {
			return;
		}
		
		// With 50 stored, 50 * 0.08 = 4 spawn; with 20 stored, the result of 1 is raised to the
		// minimum of 3. The store is reduced by this count however many locations are found.
		int spawnNbr = (int) (storedNightmares * SPAWN_PERCENTAGE);
		spawnNbr = Math.max(spawnNbr, MIN_SPAWN_PER_TIME_UNIT);
		storedNightmares -= spawnNbr;
		if (storedNightmares < 0) {
			storedNightmares = 0;
		}
		
		Vector2f playerPos = jam.getPlayer().getPos();
		GameCamera camera = jam.getCamera();
		BoundingBox screenBounds = camera.getScreenBounds();
		Vector2f screenPos = camera.getScreenPos();
		
		Set<Vector2f> spawnLocations = jam.getWorld().findSpawnablePositions(playerPos, screenBounds, screenPos,
				spawnNbr, jam);
		
		NPC.NPCTypes[] npcTypeValues = NPC.NPCTypes.values();
		int nbrTypes = npcTypeValues.length;
		int currType = 0;
		
		// One NPC is created per returned location, and types cycle in declaration order, starting
		// from the first on every call.
		for (Vector2f loc : spawnLocations) {
			NPC newEnemy = (NPC) jam.getObjectLoader().createObject(npcTypeValues[currType++].name());
			
			newEnemy.setPos(loc.x, loc.y);
			jam.addGameObject(newEnemy);
			
			currType %= nbrTypes;
		}
	}
}
