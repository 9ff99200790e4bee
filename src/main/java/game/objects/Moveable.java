package game.objects;

import game.MolyJamGame;
import game.engine.BoundingBox;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * Base class for game objects that move, sharing the same movement and collision logic.
 */
public abstract class Moveable extends GameObject {
	
	/** Stores the current movement direction */
	protected Vector2f forward = new Vector2f(1, 0);
	
	public Moveable(HashMap<String, ArrayList<Animation>> stateMap, BoundingBox bbMovement, BoundingBox bbCollision, BoundingBox bbActual, HashMap<String, ConfigurableEmitter> emitters, HashMap<String, Audio> audioMap, HashMap<String, String> propertyMap) {
		super(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
	}
	
	/**
	 * Sets the object's position.
	 * 
	 * @param toWhere the position to attempt to place the object at
	 * @param jam the game the object is moving in
	 * @param worldCollision true if we should refuse movement into blocked map areas and into solid blocking objects
	 * @param objectCollision true if we should refuse movement into any other object
	 * @return true if the object was moved, false if the move was blocked
	 */
	protected boolean move(Vector2f toWhere, MolyJamGame jam, boolean worldCollision, boolean objectCollision) {
		if (worldCollision && jam.getWorld().isBlocked(getBoundingBox(), toWhere)) {
			return false;
		}
		
		if (worldCollision || objectCollision) {
			for (GameObject obj : jam.getGameObjects()) {
				if (obj != this && ((obj.isSolidBlocking() && worldCollision) || objectCollision)
						&& getBoundingBox().intersects(toWhere, obj.getBoundingBox(), obj.getPos())) {
					return false;
				}
			}
		}
		
		pos = toWhere.copy();
		return true;
	}
	
	/**
	 * @return the direction the object is currently moving in
	 */
	public Vector2f getForward() {
		return forward;
	}

}
