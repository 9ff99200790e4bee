/*
 * Runs a door that opens on a countdown, and the countdown only advances while its wall socket
 * reports a connected player. Each update subtracts the frame time and maps the elapsed time onto
 * one of DOOR_STATES stages. The door steps down a stage whenever that stage changes, and it opens
 * once the time runs out.
 */
package game.objects;

import game.MolyJamGame;
import game.engine.BoundingBox;

import java.util.ArrayList;
import java.util.HashMap;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

public class TimedDoor extends GameDoor
{
	protected static final int DOOR_OPEN_TIME = 15000;//(15 seconds)
	
	private WallSocket socket;
	private int openTime,maxOpenTime;
		
	public TimedDoor(HashMap<String, ArrayList<Animation>> stateMap, BoundingBox bbMovement,
			BoundingBox bbCollision, BoundingBox bbActual, HashMap<String, ConfigurableEmitter> emitters, 
			HashMap<String,Audio> audioMap, HashMap<String,String> propertyMap)
	{
		super(stateMap, bbMovement, bbCollision, bbActual, emitters, audioMap, propertyMap);
		socket = null;
		// openTime is the time remaining and maxOpenTime is the full span used to size each stage;
		// both start at 15000 ms.
		openTime = maxOpenTime = DOOR_OPEN_TIME;
	}

	public TimedDoor clone() 
	{
		// The clone copies the socket link but gets the default 15000 ms countdown, not any value
		// set through setDoorTimer.
		TimedDoor door = new TimedDoor(stateMap, bbMovement, bbCollision, bbActual, emitters,audioMap,propertyMap);
		door.socket = socket;
		return door;
	}

	public void setSocket(WallSocket socket)
	{
		this.socket = socket;
	}

	public void setDoorTimer(int newTime)
	{
		this.openTime = newTime;
		// Setting both values restarts the countdown from the new span.
		this.maxOpenTime = newTime;
	}

    public void update(MolyJamGame jam, GameContainer container, int dt)
    {
    	if (!this.isOpened() && this.socket != null && socket.isConnected())
    	{
    		//count down
        	this.openTime -= dt;
        	
        	//determine state
        	int ds = maxOpenTime / DOOR_STATES;
        	// Elapsed time is divided by the stage length and clamped to 0..DOOR_STATES-1, so
        	// running past zero cannot pick a stage beyond the last.
        	int state = Math.max(0,Math.min((maxOpenTime-openTime)/ds, DOOR_STATES - 1));
        	
        	//check if open
        	if (openTime <= 0)
        		this.open();
        	else if (state != this.getOpenState())
        		this.lower();
    	}
    }
}
