package game.objects;

import game.engine.BoundingBox;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * Immovable objects are those that will not move and can be classified as part of the map.
 */
public abstract class Immovable extends GameObject {
	
	public Immovable(HashMap<String, ArrayList<Animation>> stateMap, BoundingBox bbMovement, BoundingBox bbCollision, BoundingBox bbActual, HashMap<String, ConfigurableEmitter> emitters, HashMap<String, Audio> audioMap, HashMap<String, String> propertyMap) {
		super(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
	}

}
