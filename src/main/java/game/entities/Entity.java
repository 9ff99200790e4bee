/*
 * Base for anything placed in the world. It holds a position, three bounding boxes, a list of
 * animations per state, particle emitters, sounds and string properties taken from a descriptor.
 * Drawing is a paired sequence: preRender culls against the camera and translates to the entity's
 * position, render draws the current state's animations at the origin, and postRender undoes the
 * translation.
 */
package game.entities;

import game.engine.BoundingBox;
import game.engine.loader.AssetEntry;
import game.engine.loader.AssetStore;
import game.engine.loader.EntityDescriptor;
import game.engine.loader.PropertyStore;
import game.entities.visitor.Visitor;
import game.world.GameWorld;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * A game distinct thing that can be placed into the world (map to be specific). An entity needs to be able to render itself and act accordingly.
 */
public abstract class Entity {
	private static final int RENDER_BIN_ENTITY = 0;
	/**
	 * Always set to 0 by the constructor.
	 */
	private final int renderBin;
	
	protected Vector2f pos;
	
	protected BoundingBox bbMovement;
	
	protected BoundingBox bbCollision;
	
	protected BoundingBox bbActual;
	
	protected HashMap<String, ArrayList<Animation>> stateMap;
	
	protected String currentState;
	
	protected AssetStore<ConfigurableEmitter> emitters;

    protected AssetStore<Audio> audioMap;
    
    protected PropertyStore propertyMap;
	
	public Entity(EntityDescriptor descriptor) {
		this.renderBin = RENDER_BIN_ENTITY;
		
		this.pos = new Vector2f(0f, 0f);
		
		// getBoundingBox, getCollisionBox and getActualBox return these three boxes.
		this.bbMovement = descriptor.boundingBoxes.get("movement");
		this.bbCollision = descriptor.boundingBoxes.get("collision");
		this.bbActual = descriptor.boundingBoxes.get("actual");
		
		this.stateMap = new HashMap<>();
		// Each animation is copied, so this entity steps its own frames instead of sharing the
		// descriptor's instance. Each state starts with a one-item list.
		for (AssetEntry<Animation> entry : descriptor.animations) {
			ArrayList<Animation> animations = new ArrayList<>();
			animations.add(entry.getAsset().copy());
			
			this.stateMap.put(entry.getId(), animations);
		}
		this.currentState = "default";
		
		this.emitters = descriptor.particleEmitters;

        this.audioMap = descriptor.sounds;
        
        this.propertyMap = descriptor.properties;
	}
	
	public Vector2f getPos() {
		return this.pos;
	}
	
	public void update(int dt, GameWorld world, GameContainer container) {
		
	}
	
	/**
	 * Same ordering as YSortCompare: moving projectiles go last, the rest by the movement box's
	 * centre Y. For example, centres at 40 and 90 put the 40 one first, so lower objects are drawn
	 * over higher ones.
	 */
	public int compareRenderOrder(Entity other) {
        int mpa = 0;
        int mpb = 0;
        
        if (this instanceof Projectile && ((Projectile) this).isMoving()) {
            mpa = 1;
        }
        if (other instanceof Projectile && ((Projectile) other).isMoving()) {
            mpb = 1;
        }
        
        if (mpa == mpb) {
            Vector2f pa = this.getPos();
            Vector2f pb = other.getPos();
            
            return Float.compare(this.getBoundingBox().getCenterY(pa), other.getBoundingBox().getCenterY(pb));
        } else {
            return Integer.valueOf(mpa).compareTo(mpb);
        }
	}	
	
	public boolean preRender(Graphics g, GameWorld world, GameContainer container) {
		// A false result means no translation was applied, so render and postRender must be
		// skipped for this frame.
		if (!this.stateMap.containsKey(this.currentState)) {
			return false;
		}
		
		BoundingBox screenBounds = world.getCamera().getScreenBounds();
		
		// Entities whose box doesn't meet the camera's screen bounds are culled.
		if (this.getBoundingBox().intersects(this.pos, screenBounds, world.getCamera().getScreenPos())) {
			g.translate(this.pos.x, this.pos.y);
			
			return true;
		} else {
			return false;
		}
	}
	
	public void render(Graphics g, GameWorld world, GameContainer container) {
		ArrayList<Animation> animationStack = this.stateMap.get(this.currentState);
		if (animationStack != null) {
			for (int i = 0; i < animationStack.size(); i++) {
				g.drawAnimation(animationStack.get(i), 0f, 0f);
			}
		}
	}
	
	public void postRender(Graphics g, GameWorld world, GameContainer container) {
		// This reverses preRender's translation, so it belongs only after a preRender that
		// returned true.
		g.translate(-this.pos.x, -this.pos.y);
	}
	
	public abstract void accept(Visitor visitor);
	
	public boolean isSolidBlocking() {
		return false;
	}
	
	public BoundingBox getBoundingBox() {
		return this.bbMovement;
	}
	
	public BoundingBox getCollisionBox() {
		return this.bbCollision;
	}
	
	public BoundingBox getActualBox() {
		return this.bbActual;
	}
	
	public void setPos(float x, float y) {
		this.pos.x = x;
		this.pos.y = y;
	}
	
	public void playAudio(String name) {
        this.audioMap.get(name).playAsSoundEffect(1.0f, 1.0f, false);
    }
	
	public String getProperty(String key, String def) {
		String value = propertyMap.get(key);
		
		// A missing property key falls back to the caller's default.
		if (value == null) {
			value = def;
		}
		
		return value;
	}
}
