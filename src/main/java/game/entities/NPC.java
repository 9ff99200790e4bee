package game.entities;

import game.TileBasedMapAdapter;
import game.engine.BoundingBox;
import game.engine.loader.EntityDescriptor;
import game.entities.visitor.Visitor;
import game.map.BlockTester;
import game.world.GameWorld;

import java.util.List;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Line;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.util.pathfinding.AStarPathFinder;
import org.newdawn.slick.util.pathfinding.Path;

/**
 * Basic template for a zombie-like NPC in the game
 */

public class NPC extends Character {
	/** Represents the directions the NPC can move / face in */
	public enum State { walk_north, walk_south, walk_west, walk_east }
	/** Represents the non-movement-specific state the NPC can be in */
	public enum AIState { idle, chasing }

	/** EntityDescriptor placeholders for each NPC type in the game */
	public enum NPCTypes { teddy, betty, pony }

	/** Normal NPC movement speed */
	private static final float NPC_SPEED = 0.075f;
	/** Scale at which NPC path finding tiles work */
	private static final float PATH_FINDING_SCALE = 8;
	/** Minimum number of game world ticks before NPCs can re-path findPath again */
	private static final int PATH_AGE_MIN = 250;
	/** Maximum number of game world ticks before NPCs will try to re-path findPath again */
	private static final int PATH_AGE_MAX = 1500;
	/** Maximum distance at which an NPC can see the player */
	private static final float NPC_SIGHT_DISTANCE = 300.0F;
	/** Maximum amount of time between changing movement direction */
	private static final int NPC_ROAM_DELAY_MAX = 2500;
	private static final int NPC_ROAM_DELAY_MIN = 500;
	/** Slowed movement speed used while roaming */
	private static final float NPC_SPEED_SLOW = 0.0375f;
	/** Damage done by a single hit from the NPC */
	public static final int NPC_DAMAGE_PER_HIT = 15;
	private static final int NPC_DAMAGE_COOLDOWN = 1500;
	/** Last NPC pathfinding solution calculated */
	private Path currentPath = null;
	/** Current position on the last path being followed */
	private int currentPathIndex = 0;
	/** Ticks left on the current pathfinding solution */
	private int pathLife = 0;
	
	/** How long to wait before changing roam direction */
	private int roamDelay;
	/** Direction of random movement when idle */
	private Vector2f movement;
	
	/** Current status of this NPC instance */
	private State state;
	private AIState aiState;
	/** If pathfinding has been requested */
	private boolean requestPending;
	private boolean timeToHurt;
	private int hurtTicker;
	
	/** Constructor for NPC Entity
	 */
	public NPC(EntityDescriptor descriptor) {
		super(descriptor);
		setState(State.walk_east);
		aiState = AIState.idle;
		requestPending = false;
		roamDelay = 0;
		movement = new Vector2f(0,0);
	}
	
	/** Overrides the Character object's update to add NPC-specific logic.
	 * 
	 * @param world GameWorld that collisions are taking place in.
	 */
	public void update(int dt, GameWorld world, GameContainer container) {
		super.update(dt, world, container);
		if (!timeToHurt) {
			hurtTicker += dt;
		}
		if (hurtTicker >= NPC_DAMAGE_COOLDOWN) {
			timeToHurt = true;
		}
		/** Update pathfinding age */
		pathLife -= dt;

		if (aiState == AIState.idle) {
			Player player = world.getPlayer();
			if (canSee(world, player, NPC_SIGHT_DISTANCE, true)) {
				aiState = AIState.chasing;
			} else {
				if (roamDelay <= 0) {
					roamDelay = world.getRandom().nextInt(NPC_ROAM_DELAY_MAX-NPC_ROAM_DELAY_MIN) + NPC_ROAM_DELAY_MIN;
	
					movement = new Vector2f(world.getRandom().nextInt(4) * 90);
				} else {
					roamDelay -= dt;
					move(world, movement.copy().scale(dt*NPC_SPEED_SLOW), true);
				}
			}
		} else if (aiState == AIState.chasing && !canSee(world, world.getPlayer(),
				NPC_SIGHT_DISTANCE, false)) {
			aiState = AIState.idle;
		} else if (aiState == AIState.chasing) {
			if (pathLife <= 0 && !requestPending) {
				world.requestPathUpdate(this);
				requestPending = true;
			}
			
			if (currentPath != null && currentPathIndex < currentPath.getLength()) {
				float moved = dt*NPC_SPEED;
				
				while(moved > 0 && currentPathIndex < currentPath.getLength()) {
					Vector2f next = new Vector2f(
						currentPath.getX(currentPathIndex)*PATH_FINDING_SCALE,
						currentPath.getY(currentPathIndex)*PATH_FINDING_SCALE
					);
					
					float distance = pos.distance(next);
					next = next.sub(pos).normalise();
					
					if (distance <= moved) {
						next.scale(distance);
						moved -= distance;
					
						currentPathIndex++;
					} else {
						next.scale(moved);
						moved -= moved;
					}
					
					move(world, next, false);
				}
			}
		}
	}

	/**
	 * Sets the new NPC position and face direction (for proper animations). This is
	 * called by NPC.update only.
	 * @param world
	 * @param movement  How far the character should move in this step
	 * @param collide   Whether to check for world collisions with the move
	 */
	private void move(GameWorld world, Vector2f movement, boolean collide) {
		if (Math.abs(movement.x) > Math.abs(movement.y)) {
			if (movement.x < 0)
				setState(State.walk_west);
			else
				setState(State.walk_east);
		} else {
			if (movement.y < 0)
				setState(State.walk_north);
			else
				setState(State.walk_south);
		}

		move(pos.copy().add(movement), world, collide, false);
	}

	/**
	 * Tells if the player is within sight distance and, if requested, whether
	 * the map or solid entities are between the enemy and player.
	 */
	private boolean canSee(GameWorld world, Player player, float npcSightDistance,
			boolean blockedByWorld) {
		BoundingBox from = getBoundingBox();
		BoundingBox to = player.getBoundingBox();
		Line line = new Line(
				from.getCenterX(getPos()),
				from.getCenterY(getPos()),
				to.getCenterX(player.getPos()),
				to.getCenterY(player.getPos()));
		
		// Don't want to chase forever
		if (line.length() > npcSightDistance) {
			return false;
		}
		
		final List<Entity> solids = world.getSolidBlockingEntities();
		final BlockTester bt = new BlockTester() {
			@Override
			public boolean isBlocked(Vector2f pos) {
				for (Entity solid: solids) {
					if (solid.getBoundingBox().contains(solid.getPos(), pos)) {
						return true;
					}
				}
				return false;
			}
		};
		
		// line of sight is blocked by the map or solid entities
		if (blockedByWorld && world.getMap().isBlocked(line, bt)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Updates the path towards the player in the provided world.
	 */
	public void updatePath(GameWorld world, int dt) {
		Player player = world.getPlayer();
		Vector2f ppos = player.getPos();

		TileBasedMapAdapter tbm = new TileBasedMapAdapter(world, PATH_FINDING_SCALE);
		AStarPathFinder pathFinder = new AStarPathFinder(tbm, 100, false);
		
		currentPath = pathFinder.findPath(new TileBasedMapAdapter.TileBasedMover(this),
			Math.round(pos.x/PATH_FINDING_SCALE),
			Math.round(pos.y/PATH_FINDING_SCALE),
			Math.round(ppos.x/PATH_FINDING_SCALE),
			Math.round(ppos.y/PATH_FINDING_SCALE));
		pathLife = world.getRandom().nextInt(PATH_AGE_MAX-PATH_AGE_MIN) + PATH_AGE_MIN;
		
		currentPathIndex = 1;
		requestPending = false;
	}

	/**
	 * Sets the NPC state and current state
	 */
	public void setState(State state) {
		this.state = state;
		currentState = state.name();
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
	
	public boolean isTimeToHurt() {
		return timeToHurt;
	}

	public void resetHurtTimer() {
		hurtTicker = 0;
		timeToHurt = false;
	}
}
