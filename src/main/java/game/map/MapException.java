package game.map;

import org.newdawn.slick.SlickException;

/**
 * Thrown when there is a problem with a map.
 */
@SuppressWarnings("serial")
public class MapException extends SlickException {

	/**
	 * Create a new map exception with a message.
	 * 
	 * @param message the message to include
	 */
	public MapException(String message) {
		super(message);
	}
	
	/**
	 * Create a new map exception with a message and cause throwable.
	 * 
	 * @param message the message to include
	 * @param e the cause of the exception
	 */
	public MapException(String message, Throwable e) {
		super(message, e);
	}
	
}
