/*
 * Keeps a stock of nightmares that grows while the player is not connected to a socket and drains
 * into spawned NPCs near the player. Game time is added up in tick, and each time it reaches
 * TIME_UNIT ms the stock may grow and then a share of it is spawned. A change in connection state
 * resets tick, so each new phase waits a full unit before its first step.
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

public class HardNightmareSpawner  implements Updateable {

	private static final int TIME_UNIT = 3000;
	private static final int CREATE_PER_TIME_UNIT = 5;
	private static final float SPAWN_PERCENTAGE_PER_TIME_UNIT = 0.07f;
	private static final int MAX_STORED_NIGHTMARES = 100;

	/**
	 * Initial stock; for example the first spawn takes (int)(0.07*50) = 3 and leaves 47.
	 */
	private int storedNightmares = 50;
	private boolean connectedToSocket;
	private int tick;

	@Override
	public void init(MolyJamGame game, GameContainer gc) {
	}

	@Override
	public void update(MolyJamGame game, GameContainer gc, int delta) {

		// Only a change of connection state resets the tick count.
		if(game.getPlayer().getSocket() == null && connectedToSocket) {
			connectedToSocket = false;
			tick = 0;
		} else if(game.getPlayer().getSocket() != null && !connectedToSocket) {
			connectedToSocket = true;
			tick = 0;
		}
		tick += delta;

		if(tick >= TIME_UNIT) {
			tick = 0;

			if(!connectedToSocket) {//Update when not connected
				updateDisconnected();
			}
			//Update regardless
			updateConnected(game);
		}
			
	}

	@Override
	public void render(MolyJamGame game, GameContainer gc, Graphics g) {
	}

	private void updateDisconnected() {
		// The cap is checked before adding, so a stock of 97 becomes 102.
		if(storedNightmares < MAX_STORED_NIGHTMARES) {
			storedNightmares += CREATE_PER_TIME_UNIT;
		}
	}

	private void updateConnected(MolyJamGame game) {
		if(storedNightmares <= 0) {
			return;
		}

		// The cast truncates, so at a stock of 14 or less 0.07*stock is below 1 and nothing
		// spawns; the stock stops draining there.
		int spawnNbr = (int)(SPAWN_PERCENTAGE_PER_TIME_UNIT*storedNightmares);
		storedNightmares -= spawnNbr;
		if(storedNightmares < 0) {
			storedNightmares = 0;
		}

		Vector2f playerPos = game.getPlayer().getPos();
		GameCamera camera = game.getCamera();
		BoundingBox screenBounds = camera.getScreenBounds();
		Vector2f screenPos = camera.getScreenPos();
		Set<Vector2f> spawnLocations = game.getWorld().findSpawnablePositions(playerPos,
				screenBounds, screenPos, spawnNbr, game);
		
		NPC.NPCTypes[] npcTypeValues = NPC.NPCTypes.values();
		int nbrTypes = npcTypeValues.length;
		int currType = 0;
		// One NPC is created per location returned, with types taken in enum order and wrapping
		// around.
		for(Vector2f loc : spawnLocations) {
			NPC newEnemy = (NPC)game.getObjectLoader().createObject(npcTypeValues[currType++].name());
			newEnemy.setPos(loc.x, loc.y);
			game.addGameObject(newEnemy);
			currType %= nbrTypes;
		}
	}

}
