package game.entities;

import game.engine.BoundingBox;
import game.engine.GameCamera;
import game.engine.loader.EntityDescriptor;
import game.entities.visitor.Visitor;
import game.world.GameWorld;

import java.util.Set;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;

public class NightmareSpawner extends Entity {

	/** We want an update to happen every so often system time (ms). */
	private static final int TIME_UNIT = 3000;
	/** This amount of nightmares will be created during every time unit. */
	private static final int CREATE_PER_TIME_UNIT = 7;
	/** Minimum number of nightmares spawned per time unit */
	private static final int MIN_SPAWN_PER_TIME_UNIT = 3;
	/** This percentage of the stored nightmares will be spawned per time unit.
	 * MIN_SPAWN_PER_TIME_UNIT is used if this gives fewer */
	private static final float SPAWN_PERCENTAGE = 0.08f;
	
	/** Number of stored nightmares at which no more are created */
	private static final int MAX_STORED_NIGHTMARES = 100;
	
	/** The current amount of nightmares stored */
	private int storedNightmares = 50;
	
	private boolean connectedToSocket;
	private int tick;
	
	public NightmareSpawner(EntityDescriptor descriptor) {
		super(descriptor);
	}

	@Override
	public void update(int dt, GameWorld world, GameContainer container) {
		if (world.getPlayer().getSocket() == null && connectedToSocket) {
			// we need to reset the connected state
			connectedToSocket = false;
			tick = 0;
		} else if (world.getPlayer().getSocket() != null && !connectedToSocket) {
			connectedToSocket = true;
			tick = 0;
		}
		
		tick += dt;
		if (tick >= TIME_UNIT) {
			tick = 0;
			if (connectedToSocket) {
				updateConnected(world);
			} else {
				updateDisconnected();
			}
		}
	}

	/** Called every time unit if not connected to the wall socket */
	private void updateDisconnected() {
		if (storedNightmares < MAX_STORED_NIGHTMARES) {
			storedNightmares += CREATE_PER_TIME_UNIT;
		}
	}

	/** Called every time unit if connected to the wall socket */
	private void updateConnected(GameWorld world) {
		if (storedNightmares <= 0)
			return;
		
		// spawn some zombies
		int spawnNbr = (int)(storedNightmares * SPAWN_PERCENTAGE);
		spawnNbr = Math.max(spawnNbr, MIN_SPAWN_PER_TIME_UNIT);
		storedNightmares -= spawnNbr;
		if (storedNightmares < 0)
			storedNightmares = 0;
		
		Vector2f playerPos = world.getPlayer().getPos();
		GameCamera camera = world.getCamera();
		
		BoundingBox screenBounds = camera.getScreenBounds();
		Vector2f screenPos = camera.getScreenPos();
		Set<Vector2f> spawnLocations = world.getMap().findSpawnablePositions(
				playerPos, screenBounds, screenPos, spawnNbr, world);

		NPC.NPCTypes[] npcTypeValues = NPC.NPCTypes.values();
		int nbrTypes = npcTypeValues.length;
		int currType = 0;
		for (Vector2f loc : spawnLocations) {
			NPC newEnemy = (NPC)world.getLoader().create(
					npcTypeValues[currType++].name());
			newEnemy.setPos(loc.x, loc.y);
			world.getEntities().add(newEnemy);
			
			currType %= nbrTypes;
		}
	}
	
	@Override
	public void accept(Visitor visitor) {
	}
}
