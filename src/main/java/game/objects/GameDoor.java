package game.objects;

import game.MolyJamGame;
import game.engine.BoundingBox;
import game.objects.visitor.Visitor;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * Base class for all doors: a shut door blocks and shows its gate, which is lowered step by step.
 */
public abstract class GameDoor extends GameObject {
	
	protected static final int DOOR_STATES = 5;
	
	private boolean opened = false;
	private int openState = 0;
	
	public GameDoor(HashMap<String, ArrayList<Animation>> stateMap, BoundingBox bbMovement, BoundingBox bbCollision, BoundingBox bbActual, HashMap<String, ConfigurableEmitter> emitters, HashMap<String, Audio> audioMap, HashMap<String, String> propertyMap) {
		super(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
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
	public void render(MolyJamGame jam, GameContainer container, Graphics g) {
		if (!opened) {
			// Draw the current gate frame of every animation
			for (Animation animation : stateMap.get(currentState)) {
				g.drawImage(animation.getImage(openState), 0, 0);
			}
		}
	}
	
	/**
	 * Lowers the door's gate by one frame.
	 */
	protected void lower() {
		if (!opened) {
			openState += 1;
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
	
	public boolean isOpened() {
		return opened;
	}
	
	public int getOpenState() {
		return openState;
	}

}
