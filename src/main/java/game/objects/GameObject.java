package game.objects;

import game.MolyJamGame;
import game.engine.BoundingBox;
import game.engine.Updateable;
import game.objects.visitor.Visitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * A distinct thing of the game that is placed into the world. It renders itself with the
 * animations of its current state and acts in its update step.
 */
public abstract class GameObject implements Updateable {
	
	protected Vector2f pos;
	protected BoundingBox bbMovement;
	protected BoundingBox bbCollision;
	protected BoundingBox bbActual;
	protected HashMap<String, ArrayList<Animation>> stateMap;
	protected String currentState;
	protected HashMap<String, ConfigurableEmitter> emitters;
	protected HashMap<String, Audio> audioMap;
	protected HashMap<String, String> propertyMap;
	/** The game this object was initialized in */
	protected MolyJamGame jam;
	
	/**
	 * Create a new game object; every object gets its own copy of the animations.
	 */
	public GameObject(HashMap<String, ArrayList<Animation>> stateMap, BoundingBox bbMovement, BoundingBox bbCollision, BoundingBox bbActual, HashMap<String, ConfigurableEmitter> emitters, HashMap<String, Audio> audioMap, HashMap<String, String> propertyMap) {
		this.pos = new Vector2f(0, 0);
		this.bbMovement = bbMovement;
		this.bbCollision = bbCollision;
		this.bbActual = bbActual;
		this.stateMap = new HashMap<String, ArrayList<Animation>>();
		for (Map.Entry<String, ArrayList<Animation>> entry : stateMap.entrySet()) {
			ArrayList<Animation> animations = new ArrayList<Animation>();
			for (Animation animation : entry.getValue()) {
				animations.add(animation.copy());
			}
			this.stateMap.put(entry.getKey(), animations);
		}
		this.currentState = "default";
		this.emitters = emitters;
		this.audioMap = audioMap;
		this.propertyMap = propertyMap;
	}
	
	@Override
	public void init(MolyJamGame jam, GameContainer container) {
		this.jam = jam;
	}
	
	@Override
	public void update(MolyJamGame jam, GameContainer container, int dt) {
	}
	
	/**
	 * Draws the animations of the current state at (0, 0); the game translates to the position first.
	 */
	@Override
	public void render(MolyJamGame jam, GameContainer container, Graphics g) {
		ArrayList<Animation> animationStack = stateMap.get(currentState);
		if (animationStack != null) {
			for (Animation animation : animationStack) {
				g.drawAnimation(animation, 0, 0);
			}
		}
	}
	
	/**
	 * @return a new object of the same kind and resources, as the object loader hands them out
	 */
	@Override
	public abstract GameObject clone();
	
	public abstract void accept(Visitor visitor);
	
	public Vector2f getPos() {
		return pos;
	}
	
	public void setPos(float x, float y) {
		pos.x = x;
		pos.y = y;
	}
	
	public BoundingBox getBoundingBox() {
		return bbMovement;
	}
	
	public BoundingBox getCollisionBox() {
		return bbCollision;
	}
	
	public BoundingBox getActualBox() {
		return bbActual;
	}
	
	public boolean isSolidBlocking() {
		return false;
	}
	
	public void playAudio(String name) {
		audioMap.get(name).playAsSoundEffect(1.0f, 1.0f, false);
	}

}
