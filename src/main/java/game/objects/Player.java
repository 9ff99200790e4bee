package game.objects;

import game.MolyJamGame;
import game.engine.BoundingBox;
import game.objects.visitor.Visitor;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * The player: walks with W/A/S/D, plugs into wall sockets with E, and throws objects while
 * plugged in or thinks happy thoughts while not.
 */
public class Player extends Character {
	
	public enum State { walk_north, walk_south, walk_west, walk_east, idle_north, idle_south, idle_west, idle_east }
	
	protected static float SPEED = 0.1f;
	/** Health given per positive thought */
	private static final int REGEN_PER_HAPPY_THOUGHT = 2;
	
	/** Whether we're standing still */
	protected boolean idle = true;
	/** Whether the player has reached the goal */
	protected boolean hasWon;
	/** The socket we're connected to, or null if not connected to any */
	protected WallSocket socket;
	protected State state = State.idle_east;
	/** Record of the last attack key pressed */
	private int lastKey = Input.KEY_RCONTROL;
	
	public Player(HashMap<String, ArrayList<Animation>> stateMap, BoundingBox bbMovement, BoundingBox bbCollision, BoundingBox bbActual, HashMap<String, ConfigurableEmitter> emitters, HashMap<String, Audio> audioMap, HashMap<String, String> propertyMap) {
		super(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
		currentState = state.name();
	}
	
	@Override
	public GameObject clone() {
		return new Player(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
	}
	
	@Override
	public void update(MolyJamGame jam, GameContainer container, int dt) {
		super.update(jam, container, dt);
		Input input = container.getInput();
		
		if (input.isKeyDown(Input.KEY_W)) {
			walk(0, -1, State.walk_north);
		} else if (input.isKeyDown(Input.KEY_S)) {
			walk(0, 1, State.walk_south);
		} else if (input.isKeyDown(Input.KEY_A)) {
			walk(-1, 0, State.walk_west);
		} else if (input.isKeyDown(Input.KEY_D)) {
			walk(1, 0, State.walk_east);
		} else {
			// No movement key is down, so face the way we walked
			if (!idle) {
				setState(State.values()[state.ordinal() % 4 + 4]);
			}
			idle = true;
		}
		
		if (input.isKeyPressed(Input.KEY_E)) {
			connectWallSocket();
		}
		
		// Don't let holding the button cause projectile spamming
		boolean hasFired = false;
		boolean rc = false;
		boolean sp = false;
		boolean lc = false;
		while ((rc = input.isKeyPressed(Input.KEY_RCONTROL)) || (sp = input.isKeyPressed(Input.KEY_SPACE))
				|| (lc = input.isKeyPressed(Input.KEY_LCONTROL))) {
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
			if (!hasFired) {
				fire();
			}
			hasFired = true;
		}
		
		if (!idle) {
			float moveAmount = SPEED * dt;
			move(new Vector2f(pos.x + forward.x * moveAmount, pos.y + forward.y * moveAmount), jam, true, false);
		}
		
		BoundingBox goal = jam.getWorld().getGoalBounds();
		if (!hasWon && goal.contains(0, 0, pos.x, pos.y)) {
			hasWon = true;
			jam.nextLevel();
		}
	}
	
	private void walk(float x, float y, State walkState) {
		forward.x = x;
		forward.y = y;
		setState(walkState);
		idle = false;
	}
	
	public void setState(State state) {
		this.state = state;
		currentState = state.name();
	}
	
	/**
	 * Unplugs from the current socket, or plugs into the first socket within reach.
	 */
	private void connectWallSocket() {
		if (socket != null) {
			socket.link(null);
			socket = null;
			playAudio("power_off");
			return;
		}
		for (WallSocket s : jam.getWallSockets()) {
			if (getBoundingBox().intersects(getPos(), s.getCollisionBox(), s.getPos())) {
				socket = s;
				s.link(this);
				playAudio("power_on");
				break;
			}
		}
	}
	
	/**
	 * Throws an object when plugged into a socket, otherwise heals with a happy thought.
	 */
	private void fire() {
		if (socket != null && socket.drain()) {
			jam.spawnShot(new Vector2f(pos.x + 8 + forward.x * 8, pos.y + 16 + forward.y * 8), new Vector2f(forward.x, forward.y));
			playAudio("shoot");
		} else if (socket == null && health < MAX_HEALTH) {
			health = Math.min(health + REGEN_PER_HAPPY_THOUGHT, MAX_HEALTH);
			ConfigurableEmitter happyThoughtEmitter = emitters.get("happythought").duplicate();
			happyThoughtEmitter.setPosition(pos.x, pos.y, false);
			ConfigurableEmitter.SimpleValue val = happyThoughtEmitter.angularOffset;
			val.setValue((float) forward.getTheta() + 90);
			happyThoughtEmitter.angularOffset = val;
			jam.getParticleSystem().addEmitter(happyThoughtEmitter);
			playAudio("happy");
		}
	}
	
	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
	
	public WallSocket getSocket() {
		return socket;
	}
	
	/**
	 * Unplugs from the current socket.
	 */
	public void detach() {
		connectWallSocket();
	}
	
	/**
	 * The player stays in the game when dying, so the game over screen can show.
	 */
	@Override
	protected void onDeath() {
		ConfigurableEmitter deathEmitter = emitters.get("death").duplicate();
		deathEmitter.setPosition(pos.x, pos.y, false);
		jam.getParticleSystem().addEmitter(deathEmitter);
	}
	
	public boolean hasWon() {
		return hasWon;
	}

}
