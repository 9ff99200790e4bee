package game.objects;

import game.MolyJamGame;
import game.TileBasedMapAdapter;
import game.engine.BoundingBox;
import game.objects.visitor.Visitor;
import game.world.BlockTester;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Line;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;
import org.newdawn.slick.util.pathfinding.AStarPathFinder;
import org.newdawn.slick.util.pathfinding.Path;

/**
 * A nightmare that roams until it sees the player, then chases the player along A* paths.
 */
public class NPC extends Character {
	
	public enum State { walk_north, walk_south, walk_west, walk_east }
	
	public enum AIState { idle, chasing }
	
	/** Object loader names of the NPC kinds */
	public enum NPCTypes { teddy, betty, pony }
	
	private static final float NPC_SPEED = 0.075f;
	/** Scale at which path finding tiles work */
	private static final float PATH_FINDING_SCALE = 8;
	/** Minimum and maximum time (ms) before a path is found again */
	private static final int PATH_AGE_MIN = 250;
	private static final int PATH_AGE_MAX = 1500;
	/** Maximum distance at which an NPC can see the player */
	private static final float NPC_SIGHT_DISTANCE = 300.0f;
	/** Time (ms) between changes of roaming direction */
	private static final int NPC_ROAM_DELAY_MAX = 2500;
	private static final int NPC_ROAM_DELAY_MIN = 500;
	private static final float NPC_SPEED_SLOW = 0.0375f;
	private static final int NPC_DAMAGE_COOLDOWN = 1500;
	
	private Path currentPath = null;
	private int currentPathIndex = 0;
	/** Time (ms) left on the current path */
	private int pathLife = 0;
	private int roamDelay = 0;
	/** Direction of random movement when idle */
	private Vector2f movement = new Vector2f(0, 0);
	private AIState aiState = AIState.idle;
	/** If a path update has been requested */
	private boolean requestPending = false;
	private boolean timeToHurt;
	private int hurtTicker;
	
	public NPC(HashMap<String, ArrayList<Animation>> stateMap, BoundingBox bbMovement, BoundingBox bbCollision, BoundingBox bbActual, HashMap<String, ConfigurableEmitter> emitters, HashMap<String, Audio> audioMap, HashMap<String, String> propertyMap) {
		super(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
		setState(State.walk_east);
	}
	
	@Override
	public GameObject clone() {
		return new NPC(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
	}
	
	@Override
	public void update(MolyJamGame jam, GameContainer container, int dt) {
		super.update(jam, container, dt);
		if (!timeToHurt) {
			hurtTicker += dt;
		}
		if (hurtTicker >= NPC_DAMAGE_COOLDOWN) {
			timeToHurt = true;
		}
		pathLife -= dt;
		
		if (aiState == AIState.idle) {
			if (canSee(jam, NPC_SIGHT_DISTANCE, true)) {
				aiState = AIState.chasing;
			} else if (roamDelay <= 0) {
				roamDelay = jam.getRandom().nextInt(NPC_ROAM_DELAY_MAX - NPC_ROAM_DELAY_MIN) + NPC_ROAM_DELAY_MIN;
				movement = new Vector2f(jam.getRandom().nextInt(4) * 90);
			} else {
				roamDelay -= dt;
				move(jam, movement.copy().scale(dt * NPC_SPEED_SLOW), true);
			}
		} else if (!canSee(jam, NPC_SIGHT_DISTANCE, false)) {
			aiState = AIState.idle;
		} else {
			if (pathLife <= 0 && !requestPending) {
				jam.requestPathUpdate(this);
				requestPending = true;
			}
			
			float moved = dt * NPC_SPEED;
			while (currentPath != null && moved > 0 && currentPathIndex < currentPath.getLength()) {
				Vector2f next = new Vector2f(currentPath.getX(currentPathIndex) * PATH_FINDING_SCALE,
						currentPath.getY(currentPathIndex) * PATH_FINDING_SCALE);
				float distance = pos.distance(next);
				next = next.sub(pos).normalise();
				if (distance <= moved) {
					next.scale(distance);
					moved -= distance;
					currentPathIndex++;
				} else {
					next.scale(moved);
					moved = 0;
				}
				move(jam, next, false);
			}
		}
	}
	
	/**
	 * Moves by the given amount and faces the way of the movement.
	 */
	private void move(MolyJamGame jam, Vector2f movement, boolean collide) {
		if (Math.abs(movement.x) > Math.abs(movement.y)) {
			setState(movement.x < 0 ? State.walk_west : State.walk_east);
		} else {
			setState(movement.y < 0 ? State.walk_north : State.walk_south);
		}
		move(pos.copy().add(movement), jam, collide, false);
	}
	
	/**
	 * Tells if the player is within sight distance and, if asked, not hidden behind the map or
	 * solid objects.
	 */
	private boolean canSee(MolyJamGame jam, float npcSightDistance, boolean blockedByWorld) {
		Player player = jam.getPlayer();
		BoundingBox from = getBoundingBox();
		BoundingBox to = player.getBoundingBox();
		Line line = new Line(from.getCenterX(getPos()), from.getCenterY(getPos()), to.getCenterX(player.getPos()), to.getCenterY(player.getPos()));
		if (line.length() > npcSightDistance) {
			return false;
		}
		
		final ArrayList<GameObject> solids = jam.getSolidBlockingObjects();
		BlockTester bt = new BlockTester() {
			@Override
			public boolean isBlocked(Vector2f point) {
				for (GameObject solid : solids) {
					if (solid.getBoundingBox().contains(solid.getPos(), point)) {
						return true;
					}
				}
				return false;
			}
		};
		return !(blockedByWorld && jam.getWorld().isBlocked(line, bt));
	}
	
	/**
	 * Finds a new path towards the player; the game calls this for one request per update step.
	 */
	public void updatePath(MolyJamGame jam, int dt) {
		Vector2f ppos = jam.getPlayer().getPos();
		AStarPathFinder pathFinder = new AStarPathFinder(new TileBasedMapAdapter(jam, PATH_FINDING_SCALE), 100, false);
		currentPath = pathFinder.findPath(new TileBasedMapAdapter.TileBasedMover(this),
				Math.round(pos.x / PATH_FINDING_SCALE), Math.round(pos.y / PATH_FINDING_SCALE),
				Math.round(ppos.x / PATH_FINDING_SCALE), Math.round(ppos.y / PATH_FINDING_SCALE));
		pathLife = jam.getRandom().nextInt(PATH_AGE_MAX - PATH_AGE_MIN) + PATH_AGE_MIN;
		currentPathIndex = 1;
		requestPending = false;
	}
	
	public void setState(State state) {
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
