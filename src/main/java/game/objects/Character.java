package game.objects;

import game.MolyJamGame;
import game.engine.BoundingBox;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * Represents a character in the game.
 */
public abstract class Character extends Moveable {
	
	public static final int MAX_HEALTH = 100;
	protected int health = MAX_HEALTH;
	
	/** Determine if the NPC is currently being knocked back */
	private boolean isBeingKnockedBack;
	/** The speed the NPC is knocked back at when getting shot */
	private static final float NPC_KNOCKBACK_SPEED = 0.3f;
	/** The duration of the NPC knockback */
	private static final int NPC_KNOCKBACK_DURATION = 100;
	/** Ticker used to keep track of the NPC knockback duration */
	private int knockBackTicker;
	/** The direction associated to the NPC knockback */
	private Vector2f knockBackDirection;

	
	
	@Override
	public void update(MolyJamGame jam, GameContainer container, int dt) {
		super.update(jam, container, dt);
		
		/* Perform knockback */
		if (isBeingKnockedBack) {
			move(pos.copy().add(knockBackDirection.copy().scale(dt)), jam, true, false);
			knockBackTicker += dt;
			if (knockBackTicker > NPC_KNOCKBACK_DURATION) {
				knockBackTicker = 0;
				isBeingKnockedBack = false;
			}
		}
	}
	
	
	/**
	 * Create a new character.
	 * 
	 * @param stateMap the animation map to use
	 * @param bbMovement the movement bounds
	 * @param bbCollision the collision bounds
	 * @param bbActual the actual bounds
	 */
	public Character(HashMap<String, ArrayList<Animation>> stateMap, BoundingBox bbMovement, BoundingBox bbCollision, BoundingBox bbActual, HashMap<String, ConfigurableEmitter> emitters, HashMap<String, Audio> audioMap, HashMap<String, String> propertyMap) {
		super(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
	}

	/**
	 * Reduce the health of the character by the given amount. If the character is now
	 * considered dead, onDeath is called, otherwise onDamaged.
	 * 
	 * @param dmg the amount of damage the character has taken
	 * @param projectileDirection the direction of the projectile that caused the damage
	 */
	public void takeDMG(int dmg, Vector2f projectileDirection) {
		health -= dmg;
		if (health <= 0) {
			health = 0;
			onDeath();
		} else {
			onDamaged(projectileDirection);
		}
	}
	

	/**
	 * Called when the character takes damages.
	 * 
	 * @param projectileDirection the direction of the projectile that caused the damage
	 */
	protected void onDamaged(Vector2f projectileDirection) {
		ConfigurableEmitter shotEmitter = emitters.get("shot").duplicate();
		shotEmitter.setPosition(pos.x, pos.y, false);
		ConfigurableEmitter.SimpleValue val = shotEmitter.angularOffset;
		val.setValue((float) projectileDirection.getTheta() + 270);
		shotEmitter.angularOffset = val;
		jam.getParticleSystem().addEmitter(shotEmitter);
	}
	

	/**
	 * Called when the character dies.
	 */
	protected void onDeath() {
		ConfigurableEmitter deathEmitter = emitters.get("death").duplicate();
		deathEmitter.setPosition(pos.x, pos.y, false);
		jam.getParticleSystem().addEmitter(deathEmitter);
		jam.despawn(this);
	}
	
	/**
	 * @return true if the health of the character has reached 0, false otherwise
	 */
	public boolean isDead() {
		return health <= 0;
	}
	
	/**
	 * Get the health of the character.
	 * @return the current health
	 */
	public int getHealth() {
		return health;
	}
	
	public void knockback(Vector2f direction) {
		isBeingKnockedBack = true;
		
		direction = direction.normalise();
		this.knockBackDirection = new Vector2f(direction.x * NPC_KNOCKBACK_SPEED, direction.y * NPC_KNOCKBACK_SPEED);
	}

}
