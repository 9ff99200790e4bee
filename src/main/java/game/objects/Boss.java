/*
 * Drives a boss enemy through a fixed sequence of phases, each with its own shot pattern, fire
 * interval and health threshold. Each update does one of two things. It may advance the phase,
 * when the idle boss sees the player or its health drops below the phase limit. Otherwise it runs
 * a cooldown timer that switches to the shoot animation, fires a volley and returns to the default
 * animation. Volleys draw on a ring of pooled projectiles filled in init, so init must run before
 * the first shot.
 */
package game.objects;

import game.MolyJamGame;
import game.engine.BoundingBox;
import game.entities.ProjectileGroup;
import game.objects.visitor.Visitor;
import game.world.NullBlockTester;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Line;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * An enemy character with a set of special attacks and rather large health pool.
 */
public class Boss extends Character {
	
	private static final int STAR_COUNT = 10;
	private static final int CONE_SPREAD = 30;
	private static final int CONE_COUNT = 3;
	/**
	 * Timing offsets in dt units: the shoot animation starts this long before a volley fires and
	 * lingers this long after it.
	 */
	private static final int SHOOT_ANIMATION_PRE = 500;
	private static final int SHOOT_ANIMATION_POST = 200;
	/**
	 * Shots are reused round-robin, so from the sixth ten-shot star volley onward the oldest shots
	 * are taken back.
	 */
	private static final int SHOT_POOL_SIZE = 50;
	private BossState bossState;
	private int shootCooldown;
	private Projectile shots[];
	private int nextShot;
	
	private enum ShootType {
		
		none(null), single("single"), cone("cone"), star("star");
		public final String audio;
		
		ShootType(String audio) {
			this.audio = audio;
		}
		
	}
	
	private enum BossState {
		
		/**
		 * Columns are cooldown, shot pattern, health limit, default animation and the audio played
		 * when leaving the state; dead's Integer.MIN_VALUE limit means health can never fall under
		 * it.
		 */
		idle(0, ShootType.none, 3000, "idle", "activate"),
		active(3000, ShootType.single, 2000, "idle", "roar"),
		angry(2000, ShootType.cone, 1000, "idle", "roar"),
		desperate(2000, ShootType.star, 0, "idle", "die"),
		dead(0, ShootType.none, Integer.MIN_VALUE, "death", null);
		
		public final int cooldown;
		public final ShootType shootType;
		public final int healthLimit;
		public final String defaultState;
		public final String audio;
		
		BossState(int cooldown, ShootType shootType, int healthLimit, String defaultState, String audio) {
			this.cooldown = cooldown;
			this.shootType = shootType;
			this.healthLimit = healthLimit;
			this.defaultState = defaultState;
			this.audio = audio;
		}
		
		/**
		 * Retrieve the next state.
		 */
		public BossState next() {
			// Returns the constant after this one in declaration order, so phases only ever
			// advance.
			return BossState.values()[Math.min(ordinal() + 1, BossState.values().length)];
		}
		
	}

	
	public Boss(HashMap<String, ArrayList<Animation>> stateMap, BoundingBox bbMovement, BoundingBox bbCollision, BoundingBox bbActual, HashMap<String, ConfigurableEmitter> emitters, HashMap<String, Audio> audioMap, HashMap<String, String> propertyMap) {
		super(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
		currentState = "idle";
		bossState = BossState.idle;
		shootCooldown = 0;
		shots = new Projectile[SHOT_POOL_SIZE];
		nextShot = 0;
		// Starts at the idle limit of 3000 instead of Character's MAX_HEALTH, so each later phase
		// begins 1000 lower.
		health = BossState.idle.healthLimit;
	}
	
	@Override
	public void init(MolyJamGame jam, GameContainer container) {
		super.init(jam, container);
		for (int i = 0; i < shots.length; ++i) {
			shots[i] = (Projectile) jam.getObjectLoader().createObject("gooball");
		}
	}

	@Override
	public GameObject clone() {
		return new Boss(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
	}

	@Override
	public void update(MolyJamGame jam, GameContainer container, int dt) {
		// Parsed as (idle and sees player) or health below limit, so the line-of-sight test runs
		// only while idle; at most one phase step happens per update.
		if (bossState == BossState.idle && canSeePlayer(jam) || health < bossState.healthLimit) {
			playAudio(bossState.audio);
			bossState = bossState.next();
		} else if (bossState.shootType != ShootType.none) {
			shootCooldown -= dt;
			
			// Example in the active phase: once the cooldown is 500 or less the shoot animation
			// restarts; when it reaches, say, -10 a shot fires and the cooldown becomes 3190; once
			// it drops to 3000 the default animation returns.
			if (currentState.equals(bossState.defaultState) && shootCooldown <= SHOOT_ANIMATION_PRE) {
				currentState = "shoot";
				for (Animation a : stateMap.get(currentState)) {
					a.restart();
				}
			} else if (currentState.equals("shoot") && shootCooldown <= 0) {
				ProjectileGroup group = new ProjectileGroup();
				if (bossState.shootType == ShootType.single) {
					Vector2f sp = getShotPosition(shots[0].getActualBox());
					Vector2f sd = getDirectionTo(jam.getPlayer());
					shoot(jam, sp, sd, group);
				} else if (bossState.shootType == ShootType.cone) {
					for (int i = 0; i < CONE_COUNT; ++i) {
						Vector2f sp = getShotPosition(shots[0].getActualBox());
						Vector2f sd = getDirectionTo(jam.getPlayer());
						// Rotates the aimed direction by -15 to 14 degrees, scattering the three
						// shots around the player's direction.
						sd.add(jam.getRandom().nextInt(CONE_SPREAD) - (CONE_SPREAD / 2));
						shoot(jam, sp, sd, group);
					}
				} else if (bossState.shootType == ShootType.star) {
					for (int i = 0; i < STAR_COUNT; ++i) {
						Vector2f sp = getShotPosition(shots[0].getActualBox());
						Vector2f sd = getDirectionTo(jam.getPlayer());
						// Spaces ten shots 36 degrees apart around a full circle, each jittered by
						// -18 to 17 degrees; shot 9 lands between 306 and 341 degrees.
						sd.add((360 / STAR_COUNT) * i + jam.getRandom().nextInt(360 / STAR_COUNT) - ((360 / STAR_COUNT) / 2));
						shoot(jam, sp, sd, group);
					}
				}
				
				playAudio(bossState.shootType.audio);
				// Adding rather than assigning keeps any overshoot below zero, so frame timing
				// does not drift the fire rate.
				shootCooldown += bossState.cooldown + SHOOT_ANIMATION_POST;
			} else if (currentState.equals("shoot") && shootCooldown > SHOOT_ANIMATION_PRE && shootCooldown <= bossState.cooldown) {
				currentState = bossState.defaultState;
			}
		} else {
			currentState = bossState.defaultState;
		}
	}
	
	/**
	 * Indicates whether or not this boss can see the player.
	 * 
	 * @param jam the game
	 * @return true if nothing blocks the line of sight between the boss and the player, false otherwise
	 */
	private boolean canSeePlayer(MolyJamGame jam) {
		Player p = jam.getPlayer();
		BoundingBox pb = p.getBoundingBox();
		Vector2f pp = p.getPos();
		BoundingBox bb = getBoundingBox();
		Vector2f bp = getPos();
		Line lineOfSight = new Line(pb.getCenterX(pp), pb.getCenterY(pp), bb.getCenterX(bp), bb.getCenterY(bp));
		// Asks the world whether the line between the two bounding-box centres is blocked, passing
		// a new NullBlockTester as the extra tester.
		return !jam.getWorld().isBlocked(lineOfSight, new NullBlockTester());
	}
	
	/**
	 * Shoot a projectile from the boss.
	 * 
	 * @param jam the game
	 * @param sp the shot position
	 * @param sd the shot direction
	 * @param group the group to add the shot to
	 */
	private void shoot(MolyJamGame jam, Vector2f sp, Vector2f sd, ProjectileGroup group) {
		// Takes the next pooled projectile even if it is still in flight, re-aiming it at the
		// player and tagging it with this volley's group.
		Projectile shot = shots[nextShot];
		shot.reinit(sp, sd, Projectile.Target.player);
		shot.setGroup(group);
		// Keeps a reused projectile from being added to the game objects twice.
		if (!jam.getGameObjects().contains(shot)) {
			jam.addGameObject(shot);
		}
		nextShot = (nextShot + 1) % shots.length;
	}
	
	/**
	 * Calculates the position that will make the given projectile bounding box
	 * appear centered on this boss.
	 * 
	 * @param shotBoundingBox the bounding box of the projectile
	 * @return the position to set to the projectile
	 */
	private Vector2f getShotPosition(BoundingBox shotBoundingBox) {
		// Subtracting the projectile box's centre at the origin centres that box on the boss's
		// actual box.
		return new Vector2f(getActualBox().getCenterX(getPos()) - shotBoundingBox.getCenterX(0, 0), getActualBox().getCenterY(getPos()) - shotBoundingBox.getCenterY(0, 0));
	}

	/**
	 * Get a normalized direction vector pointing towards the player.
	 * 
	 * @param gameObject the target game object
	 * @return the normalized direction towards the player
	 */
	private Vector2f getDirectionTo(GameObject gameObject) {
		Vector2f pp = jam.getPlayer().getPos();
		BoundingBox pb = jam.getPlayer().getActualBox();
		Vector2f shotDir = new Vector2f(pb.getCenterX(pp) - getActualBox().getCenterX(getPos()), pb.getCenterY(pp) - getActualBox().getCenterY(getPos()));
		shotDir.normalise();
		return shotDir;
	}

	@Override
	public boolean isSolidBlocking() {
		return false;
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	@Override
	protected void onDeath() {
		// The guard stops repeated lethal hits from spawning more death emitters; unlike
		// Character.onDeath this does not despawn, and the dead state keeps the death animation
		// showing.
		if (bossState != BossState.dead) {
			ConfigurableEmitter deathEmitter = emitters.get("death").duplicate();
			deathEmitter.setPosition(pos.x, pos.y, false);
			jam.getParticleSystem().addEmitter(deathEmitter);
			currentState = "death";
			bossState = BossState.dead;
		}
	}

	@Override
	protected void onDamaged(Vector2f projectileDirection) {
		ConfigurableEmitter shotEmitter = emitters.get("shot").duplicate();
		shotEmitter.setPosition(getActualBox().getCenterX(pos), getActualBox().getCenterY(pos), false);
		ConfigurableEmitter.SimpleValue val = shotEmitter.angularOffset;
		val.setValue((float) projectileDirection.getTheta() + 270);
		shotEmitter.angularOffset = val;
		jam.getParticleSystem().addEmitter(shotEmitter);
	}

}
