package game.entities;

import game.engine.loader.EntityDescriptor;
import game.world.GameWorld;

import org.newdawn.slick.GameContainer;

public class TimedDoor extends GameDoor {
	/**
	 * Default time (ms) the socket must stay connected before the door opens.
	 */
	protected static final int DOOR_OPEN_TIME = 15000;
	
	/** Holds the socket attached to this door, this can be null. */
	private WallSocket socket;
	
	/** Holds the max tick count for the timed door when the socket 
	 *  is present. Value is in (ms). 
	 */
	private int maxOpenTime;
	
	/** Holds the current tick count for the timed door */
	private int openTime;
	
	public TimedDoor(EntityDescriptor descriptor) {
		super(descriptor);
		socket = null;
		maxOpenTime = DOOR_OPEN_TIME;
		openTime = maxOpenTime;
	}
	
	/** 
	 * Sets the socket to the wall socket objects we are given. This allows us to
	 * monitor the status of the socket and open the door.
	 * @param socket New WallSocket.
	 */
	public void setSocket(WallSocket socket) {
		this.socket = socket;
	}
	
	/**
	 * Allows changing the default timed door timer.
	 * 
	 * @param newTime Sets the new time in (ms).
	 */
	public void setDoorTimer(int newTime) {
		openTime = newTime;
		maxOpenTime = newTime;
	}
	
	@Override
	public void update(int dt, GameWorld world, GameContainer container) {
		// only count down while our door is closed and the socket is connected
		if (!isOpened() && socket != null && socket.isConnected()) {
			openTime -= dt;
			
			int ds = maxOpenTime / DOOR_STATES;
			int state = Math.max(0, Math.min((maxOpenTime-openTime)/ds, DOOR_STATES - 1));
			
			if (openTime <= 0) {
				open();
			} else if (state != getOpenState()) {
				lower();
			}
		}
	}
}
