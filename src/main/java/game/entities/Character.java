package game.entities;

import game.engine.loader.EntityDescriptor;
import game.world.GameWorld;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * Any entity that can take damage is a character.
 */
public abstract class Character extends Moveable {

    public static final int MAX_HEALTH = 100;

    protected int health;

    private boolean isBeingKnockedBack;

    private final static float NPC_KNOCKBACK_SPEED = 0.3f;

    private final static int NPC_KNOCKBACK_DURATION = 100;

    private int knockBackTicker;

    private Vector2f knockBackDirection;

    public Character(EntityDescriptor descriptor) {
        super(descriptor);
        this.health = Character.MAX_HEALTH;
    }

    /**
     * Called by collision detectors or shots that hit the npc. Takes the damage and triggers the damage or death
     * handling.
     * @param world The game world
     * @param dmg The amount of damage to take
     * @param projectileDirection The direction of the hit
     */
    public void takeDMG(GameWorld world, int dmg, Vector2f projectileDirection) {
        this.health -= dmg;

        if (this.health <= 0) {
            this.health = 0;
            this.onDeath(world);
        } else {
            this.onDamaged(world, projectileDirection);
        }
    }

    @Override
    public void update(int dt, GameWorld world, GameContainer container) {
        super.update(dt, world, container);

        if (this.isBeingKnockedBack) {
            this.move(this.pos.copy().add(this.knockBackDirection.copy().scale(dt)), world, true, false);
            this.knockBackTicker += dt;

            if (this.knockBackTicker > Character.NPC_KNOCKBACK_DURATION) {
                this.knockBackTicker = 0;
                this.isBeingKnockedBack = false;
            }
        }
    }

    protected void onDamaged(GameWorld world, Vector2f projectileDirection) {
        ConfigurableEmitter shotEmitter = this.emitters.get("shot").duplicate();
        shotEmitter.setPosition(this.pos.x, this.pos.y, false);
        ConfigurableEmitter.SimpleValue val = shotEmitter.angularOffset;
        val.setValue((float) projectileDirection.getTheta() + 270f);
        shotEmitter.angularOffset = val;

        world.getEntities().getOne(ParticleSystemEntity.class).getSystem().addEmitter(shotEmitter);
    }

    protected void onDeath(GameWorld world) {
        ConfigurableEmitter deathEmitter = this.emitters.get("death").duplicate();
        deathEmitter.setPosition(this.pos.x, this.pos.y, false);

        world.getEntities().getOne(ParticleSystemEntity.class).getSystem().addEmitter(deathEmitter);

        world.getEntities().remove(this);
    }

    public boolean isDead() {
        return this.health <= 0;
    }

    public int getHealth() {
        return this.health;
    }

    /**
     * Applies some kind of knockback to the character in a certain direction.
     * @param direction The direction of knockback
     */
    public void knockback(Vector2f direction) {
        this.isBeingKnockedBack = true;
        direction = direction.normalise();
        this.knockBackDirection = new Vector2f(direction.x * Character.NPC_KNOCKBACK_SPEED, direction.y
                * Character.NPC_KNOCKBACK_SPEED);
    }
}
