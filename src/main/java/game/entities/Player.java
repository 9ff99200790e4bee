package game.entities;

import game.engine.BoundingBox;
import game.engine.loader.EntityDescriptor;
import game.entities.visitor.Visitor;
import game.world.GameWorld;

import java.util.List;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * Represents a player entity for a game.
 */
public class Player extends Character {
	/** Number of projectiles available for firing in a cycle */
	private static final int SHOT_POOL_SIZE = 100;
	
	public enum State {walk_north, walk_south, walk_west, walk_east, idle_north, idle_south, idle_west, idle_east};
	
	/** Amount of speed modifier to apply when moving */
	protected static float SPEED = 0.1f;
	/** Health given per positive thought */
	private static final int REGEN_PER_HAPPY_THOUGHT = 2;
	
	/** Whether we're actively moving along our forward vector */
	protected boolean idle = true;
	/** Whether the player has reached the goal */
	protected boolean hasWon;
	/** The socket we're connected to, or null if not connected to any. */
	protected WallSocket socket;
	/** Direction we're facing currently. */
	protected State state = State.idle_east;
	/** Record of the last attack key pressed */
	private int lastKey;
	/** Pool of projectiles to shoot out from us. These are reused
	 * instead of creating new ones. */
	private Projectile[] shots;
	/** Index in the pool of the projectile to launch next */
	private int nextShot;

	/** Public, single-argument constructor for Player */
	public Player(EntityDescriptor descriptor) {
		super(descriptor);
		currentState = state.name();
		socket = null;
		lastKey = Input.KEY_RCONTROL;
		nextShot = 0;
	}
	
	/** Overrides the Character object's update to add player-specific logic.
	 * 
	 * @param world GameWorld that collisions are taking place in.
	 */
	@Override
	public void update(int dt, GameWorld world, GameContainer container) {
		super.update(dt, world, container);

		if (shots == null) {
			shots = new Projectile[SHOT_POOL_SIZE];
			int projectileType = 0;
			Projectile.ProjectileTypes[] projectileTypeValues = Projectile.ProjectileTypes.values();
			// guarantee one green pixel
			final int nbrProjectileTypes = projectileTypeValues.length-1;
			
			for (int i = 0; i < shots.length-1; i++) {
				shots[i] = (Projectile) world.getLoader().create(
					projectileTypeValues[projectileType++].name());
				
				projectileType %= nbrProjectileTypes;
			}
			shots[shots.length-1] = (Projectile)world.getLoader().create(
					Projectile.ProjectileTypes.greenpixel.name());
		}

		// get our keyboard events
		Input input = container.getInput();

		// check which movement key is pressed
		if (input.isKeyDown(Input.KEY_W)) {
			// set player state and direction
			forward.x = 0;
			forward.y = -1;
			setState(State.walk_north);
			idle = false;
		} else if (input.isKeyDown(Input.KEY_S)) {
			// set player state and direction
			forward.x = 0;
			forward.y = 1;
			setState(State.walk_south);
			idle = false;
		} else if (input.isKeyDown(Input.KEY_A)) {
			// set player state and direction
			forward.x = -1;
			forward.y = 0;
			setState(State.walk_west);
			idle = false;
		} else if (input.isKeyDown(Input.KEY_D)) {
			// set player state and direction
			forward.x = 1;
			forward.y = 0;
			setState(State.walk_east);
			idle = false;
		} else {
			// no movement keys pressed, so change idle state
			if (!idle) {
				// player was previously moving, so change idle to correct direction
				switch(state) {
				case walk_north:
					setState(State.idle_north);
					break;
				case walk_south:
					setState(State.idle_south);
					break;
				case walk_west:
					setState(State.idle_west);
					break;
				case walk_east:
					setState(State.idle_east);
					break;
				default:
					setState(State.idle_east);
					break;
				};
			}
			idle = true;
		}
		
		if (input.isKeyPressed(Input.KEY_E)) {
			connectWallSocket(world);
		}

		boolean hasFired = false;
		// don't let holding the button cause projectile spamming
		boolean rc = false;
		boolean sp = false;
		boolean lc = false;
		
		while (((rc = input.isKeyPressed(Input.KEY_RCONTROL)) ||
				(sp = input.isKeyPressed(Input.KEY_SPACE)) ||
				(lc = input.isKeyPressed(Input.KEY_LCONTROL)))) {
			// we get here if we have pressed a button
			// check if it's the same as the last button pressed
			if (rc && lastKey != Input.KEY_RCONTROL) {
				lastKey = Input.KEY_RCONTROL;
				continue;
			} else if (sp && lastKey != Input.KEY_SPACE) {
				lastKey = Input.KEY_SPACE;
				continue;
			} else if (lc && lastKey != Input.KEY_LCONTROL) {
				lastKey = Input.KEY_LCONTROL;
				continue;
			}
			
			if (!hasFired)
				fire(world);
			hasFired = true;
		}

		// if we're moving
		if (!idle) {
			// how far we can move
			float moveAmount = SPEED * dt;
			// move in the direction we're looking
			move(new Vector2f(pos.x+forward.x*moveAmount, pos.y+forward.y*moveAmount), world, true, false);
		}

		BoundingBox goal = world.getMap().getGoalBounds();
		if (goal.contains(0, 0, pos.x, pos.y)) {
			hasWon = true;
		}
	}

	/**
	 * Sets the player state to the specified state and updates the current
	 * animation being run.
	 * 
	 * @param state State to set the player state to.
	 */
	public void setState(State state) {
		this.state = state;
		currentState = state.name();
	}

	/**
	 * Handles connecting and disconnecting from wall sockets in the scene.
	 */
	private void connectWallSocket(GameWorld world) {
		if(socket != null) {
			socket.link(null);
			socket = null;
			playAudio("power_off");
			return;
		}
		List<WallSocket> sockets = world.getEntities().get(WallSocket.class);
		for(WallSocket s: sockets) {
			// find the first socket
			// Make sure we're touching them
			if (getBoundingBox().intersects(getPos(), s.getCollisionBox(), s.getPos())) {
				socket = s;
                // link to socket
                s.link(this);
				playAudio("power_on");
                break;
			}
		}
	}

	/**
	 * Fires a projectile when connected to a socket, otherwise regenerates health
	 * with a happy thought.
	 * @param world
	 */
	private void fire(GameWorld world) {
		if (socket != null && socket.drain()) {
			spawnShot(world, new Vector2f(
				pos.x + 8 + forward.x*8,
				pos.y + 16 + forward.y*8),
				new Vector2f(forward.x, forward.y));
			playAudio("shoot");
		} else if (socket == null && health < MAX_HEALTH) {
			health = Math.min(health + REGEN_PER_HAPPY_THOUGHT, MAX_HEALTH);
			ConfigurableEmitter happyThoughtEmitter =
					emitters.get("happythought").duplicate();
			happyThoughtEmitter.setPosition(pos.x, pos.y, false);
			ConfigurableEmitter.SimpleValue val = happyThoughtEmitter.angularOffset;
			val.setValue((float)forward.getTheta()+90);
			happyThoughtEmitter.angularOffset = val;
			world.getEntities().getOne(ParticleSystemEntity.class).getSystem().
				addEmitter(happyThoughtEmitter);
			playAudio("happy");
		}
	}
	
	/**
	 * Launches the next projectile from the pool, adding it to the GameWorld
	 * if it is not already there.
	 */
	public void spawnShot(GameWorld world, Vector2f pos, Vector2f dir) {
		// grab the next pew we can use and add it to the entities
		Projectile pew = shots[nextShot];
		nextShot = (nextShot + 1) % shots.length;

		pew.reinit(pos, dir, Projectile.Target.enemy);
		if (!world.getEntities().get().contains(pew)) {
			world.getEntities().add(pew);
		}
	}
	
	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
	
	public WallSocket getSocket() {
		return socket;
	}
	
	public void detach(GameWorld world) {
		connectWallSocket(world);
	}

	@Override
	protected void onDeath(GameWorld world) {
		ConfigurableEmitter deathEmitter = emitters.get("death").duplicate();
		deathEmitter.setPosition(pos.x, pos.y, false);
		world.getEntities().getOne(ParticleSystemEntity.class).getSystem().
				addEmitter(deathEmitter);
	}

	public boolean hasWon() {
		return hasWon;
	}

}
