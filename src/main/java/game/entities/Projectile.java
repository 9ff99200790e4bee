package game.entities;

import game.engine.loader.EntityDescriptor;
import game.entities.visitor.Visitor;
import game.world.GameWorld;

import java.util.ArrayList;
import java.util.Map;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;

/**
 * Handles information about projectiles shot by the player.
 */
public class Projectile extends Moveable {
	/** Projectile states */
	public enum State {move_north, move_south, move_west, move_east,
						stuck_north, stuck_south, stuck_west, stuck_east};
	
	public enum ProjectileTypes { hatchet, knife, wrench, screwdriver, greenpixel };
	
	/** Who we are targetting */
	public enum Target { player, enemy };
	
	/** Projectile type */
	protected int projectileType;
	/** Projectile movement speed */
	protected static float SPEED = 0.2f;
	/** Defines the projectile type */
	protected int type;
	/** Holds the current projectile power */
	private int projectilePower = 35;
	/** If the projectile direction has been set */
	private boolean stateSet;
	/** Whether the projectile is currently moving */
	private boolean moving;
	/** Defines the state of the projectile */
	private State state;
	/** Defines the target we're aimed at */
	private Target target;
	/** The ProjectileGroup this projectile is part of. Can be null */
	private ProjectileGroup group;

	/** Constructor for Projectile object. Sets projectile state to moving until stuck.
	 */
	public Projectile(EntityDescriptor descriptor) {
		super(descriptor);
		type = 0;
		setState(State.move_north);
		target = Target.enemy;
		group = null;
	}

	/** Handles projectile movement.
	 * 
	 * @param dt Game time that has passed since last call.
	 */
	@Override
	public void update(int dt, GameWorld world, GameContainer container) {
		// We do this so that the projectile's forward can be set before the state.
		if (!stateSet) {
			// set the projectile state based on the direction it is moving...
			if(Math.abs(forward.x) > Math.abs(forward.y)) {
				if(forward.x < 0)
					setState(State.move_west);
				else
					setState(State.move_east);
			} else {
				if(forward.y < 0)
					setState(State.move_north);
				else
					setState(State.move_south);
			}
			stateSet = true;
			moving = true;
		}

		// move if unblocked
		if (moving) {
			// stop once the move is blocked
			moving = move(new Vector2f(pos.x + forward.x*SPEED*dt, pos.y + forward.y*SPEED*dt),
					world, true, false);
			if (!moving) {  // We hit
				playAudio("hit_wall");
			}
		} 
		// if we're no longer moving, switch to the stuck state
		if (!moving) {
			switch(state) {
			case move_north:
				setState(State.stuck_north);
				break;
			case move_south:
				setState(State.stuck_south);
				break;
			case move_west:
				setState(State.stuck_west);
				break;
			case move_east:
				setState(State.stuck_east);
				break;
			default:
				break;
			};
		}
	}
	
	/**
	 * Resets this projectile condition to a shot fired from this point, with
	 * the indicated direction.
	 * 
	 * @param pos  The position to spawn the projectile at.
	 * @param dir  The direction the projectile will travel in.
	 * @param target The Target indicating which side we spawn on.
	 */
	public void reinit(Vector2f pos, Vector2f dir, Target target) {
		this.pos = pos;
		forward = dir;
		stateSet = false;
		
		setState(State.move_north);
		// Reset all the animations so if we go to render that looks correct
		for (Map.Entry<String, ArrayList<Animation>> entry: stateMap.entrySet()) {
			for (Animation a: entry.getValue()) {
				a.restart();
			}
		}
		
		this.target = target;
		group = null;
	}
		
	/** Return the target of this projectile.
	 * @return The Target enum specifying which side we targeted.
	 */
	public Target getTarget() {
		return target;
	}
	
	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
	
	/** Sets the projectile state and current state.
	 * 
	 * @param state The state to set the projectile to.
	 */
	public void setState(State state) {
		this.state = state;
		currentState = state.name();
	}
	
	/**
	 * Returns the power of the projectile.
	 * 
	 * @return The power of the projectile.
	 */
	public int getProjectilePower() {
		return projectilePower;
	}

	/** Returns whether the projectile is currently moving or not.
	 * @return True if our state is moving, false if it is a stuck state.
	 */
	public boolean isMoving() {
		return moving;
	}
	
	/** Status check to see if this projectile will have any effect on the game.
	 * Projectiles without a group are always active; grouped projectiles
	 * follow their group.
	 * 
	 * @return True if no group is assigned to this object or the group is active.
	 */
	public boolean isActive() {
		return group == null || group.isActive();
	}
	
	public ProjectileGroup getGroup() {
		return group;
	}
	
	/** Sets the group pointer for this projectile.
	 * 
	 * @param group New ProjectileGroup for this projectile. Can be null.
	 */
	public void setGroup(ProjectileGroup group) {
		this.group = group;
	}
}
