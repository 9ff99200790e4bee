package game.entities;

import game.engine.loader.EntityDescriptor;
import game.world.GameWorld;

import org.newdawn.slick.GameContainer;

/**
 * Custom door for boss encounters. Requires a reference to a boss, and locks until
 * that boss is dead, at which point the door opens.
 */
public class BossDoor extends GameDoor {

    private Boss boss = null;

    public BossDoor(EntityDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    public void update(int dt, GameWorld world, GameContainer container) {
        // if the door hasn't opened yet, and a boss has been specified and the boss has died
        if (!isOpened() && boss != null && boss.isDead()) {
            open();
        }
    }

    /**
     * Specifies the monster that the door should await the death of.
     * @param boss The boss
     */
    public void setBoss(Boss boss) {
        this.boss = boss;
    }
}
