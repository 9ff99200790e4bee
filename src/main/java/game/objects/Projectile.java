package game.objects;

import game.MolyJamGame;
import game.engine.BoundingBox;
import game.entities.ProjectileGroup;
import game.objects.visitor.Visitor;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * A thrown object or shot: it flies in its direction until it sticks in a wall.
 */
public class Projectile extends Moveable {
	
	public enum State { move_north, move_south, move_west, move_east, stuck_north, stuck_south, stuck_west, stuck_east }
	
	public enum ProjectileTypes { hatchet, knife, wrench, screwdriver, greenpixel }
	
	/** Who we are targeting */
	public enum Target { player, enemy }
	
	protected static float SPEED = 0.2f;
	private int projectilePower = 35;
	/** If the projectile direction has been set */
	private boolean stateSet;
	private boolean moving;
	private State state;
	private Target target;
	/** The volley this projectile is part of. Can be null */
	private ProjectileGroup group;
	
	public Projectile(HashMap<String, ArrayList<Animation>> stateMap, BoundingBox bbMovement, BoundingBox bbCollision, BoundingBox bbActual, HashMap<String, ConfigurableEmitter> emitters, HashMap<String, Audio> audioMap, HashMap<String, String> propertyMap) {
		super(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
		setState(State.move_north);
		target = Target.enemy;
	}
	
	@Override
	public GameObject clone() {
		return new Projectile(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
	}
	
	@Override
	public void update(MolyJamGame jam, GameContainer container, int dt) {
		// The forward direction is set before the first update, so the state follows it here.
		if (!stateSet) {
			if (Math.abs(forward.x) > Math.abs(forward.y)) {
				setState(forward.x < 0 ? State.move_west : State.move_east);
			} else {
				setState(forward.y < 0 ? State.move_north : State.move_south);
			}
			stateSet = true;
			moving = true;
		}
		
		if (moving) {
			moving = move(new Vector2f(pos.x + forward.x * SPEED * dt, pos.y + forward.y * SPEED * dt), jam, true, false);
			if (!moving) {
				playAudio("hit_wall");
			}
		}
		
		if (!moving && state.ordinal() < State.stuck_north.ordinal()) {
			setState(State.values()[state.ordinal() + State.stuck_north.ordinal()]);
		}
	}
	
	/**
	 * Resets this projectile to a shot fired from this point, in the given direction.
	 * 
	 * @param pos the position to spawn the projectile at
	 * @param dir the direction the projectile will travel in
	 * @param target which side the projectile is aimed at
	 */
	public void reinit(Vector2f pos, Vector2f dir, Target target) {
		this.pos = pos;
		forward = dir;
		stateSet = false;
		setState(State.move_north);
		for (ArrayList<Animation> animations : stateMap.values()) {
			for (Animation a : animations) {
				a.restart();
			}
		}
		this.target = target;
		group = null;
	}
	
	public Target getTarget() {
		return target;
	}
	
	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
	
	public void setState(State state) {
		this.state = state;
		currentState = state.name();
	}
	
	public int getProjectilePower() {
		return projectilePower;
	}
	
	public boolean isMoving() {
		return moving;
	}
	
	/**
	 * @return true if no group is assigned to this projectile or its group is active
	 */
	public boolean isActive() {
		return group == null || group.isActive();
	}
	
	public ProjectileGroup getGroup() {
		return group;
	}
	
	public void setGroup(ProjectileGroup group) {
		this.group = group;
	}

}
