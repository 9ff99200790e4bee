package game.objects;

import game.MolyJamGame;
import game.engine.BoundingBox;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * A boss door is opened when the boss dies. It only handles this specific task.
 */
public class BossDoor extends GameDoor {
	
	private Boss boss = null;

	/**
	 * Create a new boss door.
	 */
	public BossDoor(HashMap<String, ArrayList<Animation>> stateMap, BoundingBox bbMovement, BoundingBox bbCollision, BoundingBox bbActual, HashMap<String, ConfigurableEmitter> emitters, HashMap<String, Audio> audioMap, HashMap<String, String> propertyMap) {
		super(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
	}

	@Override
	public void update(MolyJamGame jam, GameContainer container, int dt) {
		if (!isOpened() && boss != null && boss.isDead()) {
			open();
		}
	}

	@Override
	public GameObject clone() {
		return new BossDoor(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
	}
	
	/**
	 * @param boss the boss that must be killed for this door to unlock
	 */
	public void setBoss(Boss boss) {
		this.boss = boss;
	}

}
