package game.entities;

import game.engine.loader.EntityDescriptor;
import game.entities.visitor.Visitor;
import game.world.GameWorld;

import java.util.ArrayList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

/**
 * Base abstract class for all doors. Provides basic door functionality with open/closed detection and visibility.
 */
public abstract class GameDoor extends Entity {

    protected static final int DOOR_STATES = 5;

    private boolean opened = false;

    private int openState = 0;

    public GameDoor(EntityDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public boolean isSolidBlocking() {
        return !opened;
    }

    @Override
    public void render(Graphics g, GameWorld world, GameContainer container) {
        // Is the door shut?
        if (!opened) {
            ArrayList<Animation> animationStack = this.stateMap.get(this.currentState);

            // Draw the current gate frame of every animation
            for (Animation animation : animationStack) {
                g.drawImage(animation.getImage(openState), 0f, 0f);
            }
        }
    }

    /**
     * Lowers the door's gate by one frame.
     */
    protected void lower() {
        // Have only one door opener, prevent accidental double opening
        if (!opened) {
            // Move the gate
            openState += 1;

            // Has it fully opened?
            if (openState > DOOR_STATES - 1) {
                openState = DOOR_STATES - 1;
                open();
            } else {
                playAudio("move");
            }
        }
    }

    /**
     * Fully opens the gate and plays opening audio.
     */
    protected void open() {
        if (!opened) {
            opened = true;
            openState = DOOR_STATES - 1;
            playAudio("open");
        }
    }

    /**
     * Are we opened yet?
     * @return true if opened
     */
    public boolean isOpened() {
        return opened;
    }

    public int getOpenState() {
        return openState;
    }
}
