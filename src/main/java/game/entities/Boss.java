/*
 * Drives a boss enemy through a fixed run of phases, each with its own shot pattern and firing
 * interval. It moves to the next phase when it first sees the player or when its health drops
 * below the current phase's limit. update() builds a projectile pool on its first call, then
 * either changes phase or counts down one shared cooldown. That cooldown switches to the "shoot"
 * animation shortly before each volley and back shortly after it. Shots are recycled in turn from
 * the pool, and the dead boss stays in the world showing its death animation.
 */
package game.entities;

import game.engine.BoundingBox;
import game.engine.loader.EntityDescriptor;
import game.entities.visitor.Visitor;
import game.map.NullBlockTester;
import game.world.GameWorld;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Line;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.particles.ConfigurableEmitter;

public class Boss extends Character {
    /**
     * Each shot pattern carries the sound clip played when it fires; none has no clip.
     */
    private enum ShootType {
        none(null),

        single("single"),

        cone("cone"),

        star("star");

        public final String audio;

        ShootType(String audio) {
            this.audio = audio;
        }
    }

    private enum BossState {
        /**
         * Phases run in ordinal order through next(). Health starts at 3000, so falling below 3000
         * ends active (or idle), below 2000 ends angry, and below 1000 ends desperate.
         */
        idle(0, ShootType.none, 3000, "idle", "activate"),

        active(3000, ShootType.single, 2000, "idle", "roar"),

        angry(2000, ShootType.cone, 1000, "idle", "roar"),

        desperate(2000, ShootType.star, 0, "idle", "die"),

        /**
         * Health can never be below Integer.MIN_VALUE, so the health test never moves the boss on
         * from dead.
         */
        dead(0, ShootType.none, Integer.MIN_VALUE, "death", null);

        /**
         * Milliseconds between volleys in this phase.
         */
        public final int cooldown;

        public final ShootType shootType;

        // Health below which the boss moves on to the next state
        public final int healthLimit;

        public final String defaultState;

        /**
         * Clip played when the boss leaves this phase.
         */
        public final String audio;

        BossState(int cooldown, ShootType shootType, int healthLimit, String defaultState, String audio) {
            this.cooldown = cooldown;
            this.shootType = shootType;
            this.healthLimit = healthLimit;
            this.defaultState = defaultState;
            this.audio = audio;
        }

        public BossState next() {
            return BossState.values()[Math.min(this.ordinal() + 1, BossState.values().length)];
        }
    }

    private static final int STAR_COUNT = 10;

    private static final int CONE_SPREAD = 30;

    private static final int CONE_COUNT = 3;

    /**
     * The shoot animation starts once the cooldown falls to 500 ms and holds for 200 ms after the
     * volley fires.
     */
    private static final int SHOOT_ANIMATION_PRE = 500;

    private static final int SHOOT_ANIMATION_POST = 200;

    /**
     * Shots are reused in turn, so the 51st shot fired takes the first pool slot again.
     */
    private static final int SHOT_POOL_SIZE = 50;

    private BossState bossState;

    private int shootCooldown;

    private Projectile[] shots;

    private int nextShot;

    public Boss(EntityDescriptor descriptor) {
        super(descriptor);

        this.currentState = "idle";
        this.bossState = BossState.idle;
        this.shootCooldown = 0;
        this.nextShot = 0;
        // Starting health equals idle's limit of 3000, so any damage at all wakes the boss.
        this.health = BossState.idle.healthLimit;
        // The pool is filled on the first update, because creating projectiles needs the world's
        // loader and the constructor gets only a descriptor.
        this.shots = null;
    }

    @Override
    public void update(int dt, GameWorld world, GameContainer container) {
        //Setup a pool of assets
        if (shots == null) {
            shots = new Projectile[SHOT_POOL_SIZE];

            for (int i = 0; i < shots.length; i++) {
                shots[i] = (Projectile) world.getLoader().create("gooball");
            }
        }

        // Check for boss going to next state
        if (this.bossState == BossState.idle && this.canSeePlayer(world) || this.health < this.bossState.healthLimit) {
            // Boss awakens now it sees the player or has low health
            this.playAudio(this.bossState.audio);
            // Only one phase step happens per update, and no shooting happens on the frame of a
            // change.
            this.bossState = this.bossState.next();
        } else if (this.bossState.shootType != ShootType.none) {
            // Example in active: the cooldown starts at 0 and goes negative, the shoot animation
            // starts, and the next update fires.
            this.shootCooldown -= dt;

            if (this.currentState.equals(this.bossState.defaultState)
                    && this.shootCooldown <= Boss.SHOOT_ANIMATION_PRE) {
                // About to shoot, change animation
                this.currentState = "shoot";

                // Starts the animation at the start
                for (Animation a : this.stateMap.get(this.currentState)) {
                    // Restarting makes the shoot animation play from its first frame each time.
                    a.restart();
                }
            } else if (this.currentState.equals("shoot") && this.shootCooldown <= 0) {
                // Time to shoot! Setup group of projectiles
                ProjectileGroup group = new ProjectileGroup();

                // Shoot in correct direction
                if (this.bossState.shootType == ShootType.single) {
                    // Shooting one straight shot
                    Vector2f sp = this.getShotPosition(this.shots[0].getActualBox());
                    Vector2f sd = this.getDirectionTo(world.getPlayer());

                    this.shoot(world, sp, sd, group);
                } else if (this.bossState.shootType == ShootType.cone) {
                    // Shooting multiple shots with wide spread
                    for (int i = 0; i < Boss.CONE_COUNT; i++) {
                        Vector2f sp = this.getShotPosition(this.shots[0].getActualBox());
                        Vector2f sd = this.getDirectionTo(world.getPlayer());

                        // Vector2f.add with a single number rotates the vector by that many
                        // degrees. Each cone shot is turned by its own random value in [-15, 14]
                        // degrees.
                        sd.add(world.getRandom().nextInt(Boss.CONE_SPREAD) - (Boss.CONE_SPREAD / 2));

                        this.shoot(world, sp, sd, group);
                    }
                } else if (this.bossState.shootType == ShootType.star) {
                    for (int i = 0; i < Boss.STAR_COUNT; i++) {
                        Vector2f sp = this.getShotPosition(this.shots[0].getActualBox());
                        Vector2f sd = this.getDirectionTo(world.getPlayer());

                        // Ten shots are spaced 36 degrees apart around the player direction, each
                        // with jitter in [-18, 17]. For example, i = 3 aims about 108 degrees off
                        // the player.
                        sd.add((360 / Boss.STAR_COUNT) * i
                                + (world.getRandom().nextInt(360 / Boss.STAR_COUNT) - (360 / Boss.STAR_COUNT / 2)));

                        this.shoot(world, sp, sd, group);
                    }
                }

                this.playAudio(this.bossState.shootType.audio);

                // Reset cooldown to new
                this.shootCooldown += this.bossState.cooldown + Boss.SHOOT_ANIMATION_POST;
            } else if (this.currentState.equals("shoot") && this.shootCooldown > Boss.SHOOT_ANIMATION_PRE
                    && this.shootCooldown <= this.bossState.cooldown) {
                // Change back to default
                this.currentState = this.bossState.defaultState;
            }
        } else {
            // Set to correct idle state
            this.currentState = this.bossState.defaultState;
        }
    }

    private boolean canSeePlayer(GameWorld world) {
        Player p = world.getPlayer();
        BoundingBox pb = p.getBoundingBox();
        Vector2f pp = p.getPos();
        BoundingBox bb = this.getBoundingBox();
        Vector2f bp = this.getPos();

        // Creates a line from the centres of the two entities
        Line lineOfSight = new Line(pb.getCenterX(pp), pb.getCenterY(pp), bb.getCenterX(bp), bb.getCenterY(bp));

        // Check if physical line of sight
        return !world.getMap().isBlocked(lineOfSight, new NullBlockTester());
    }

    private void shoot(GameWorld world, Vector2f sp, Vector2f sd, ProjectileGroup group) {
        Projectile shot = this.shots[this.nextShot];
        shot.reinit(sp, sd, Projectile.Target.player);
        shot.setGroup(group);

        // A recycled shot may still be in the world, so it is added only if it is missing, which
        // avoids a duplicate entry.
        if (!world.getEntities().get().contains(shot)) {
            world.getEntities().add(shot);
        }

        this.nextShot = (this.nextShot + 1) % this.shots.length;
    }

    private Vector2f getShotPosition(BoundingBox shotBoundingBox) {
        // Subtracting the shot box's centre offset places the shot's centre on the centre of the
        // boss's actual box.
        return new Vector2f(this.getActualBox().getCenterX(this.getPos()) - shotBoundingBox.getCenterX(0f, 0f),
                this.getActualBox().getCenterY(this.getPos()) - shotBoundingBox.getCenterY(0f, 0f));
    }

    private Vector2f getDirectionTo(Entity gameObject) {
        Vector2f pp = gameObject.getPos();
        BoundingBox pb = gameObject.getActualBox();

        Vector2f shotDir = new Vector2f(pb.getCenterX(pp) - this.getActualBox().getCenterX(this.getPos()),
                pb.getCenterY(pp) - this.getActualBox().getCenterY(this.getPos()));
        // The direction becomes a unit vector from the boss's centre to the target's centre.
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
    protected void onDeath(GameWorld world) {
        // The guard stops repeated lethal hits from emitting death particles more than once.
        // Unlike the base onDeath, the boss is not removed from the world.
        if (this.bossState != BossState.dead) {
            ConfigurableEmitter deathEmitter = this.emitters.get("death").duplicate();
            deathEmitter.setPosition(this.pos.x, this.pos.y, false);

            world.getEntities().getOne(ParticleSystemEntity.class).getSystem().addEmitter(deathEmitter);

            this.currentState = "death";
            this.bossState = BossState.dead;
        }
    }

    @Override
    protected void onDamaged(GameWorld world, Vector2f projectileDirection) {
        ConfigurableEmitter shotEmitter = this.emitters.get("shot").duplicate();
        shotEmitter.setPosition(this.getActualBox().getCenterX(this.pos), this.getActualBox().getCenterY(this.pos), false);
        ConfigurableEmitter.SimpleValue val = shotEmitter.angularOffset;
        // The burst is angled from the hit direction plus 270 degrees.
        val.setValue((float) projectileDirection.getTheta() + 270f);
        shotEmitter.angularOffset = val;

        world.getEntities().getOne(ParticleSystemEntity.class).getSystem().addEmitter(shotEmitter);
    }
}
