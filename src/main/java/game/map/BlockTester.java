package game.map;

import org.newdawn.slick.geom.Vector2f;

/**
 * Interface used to identify blocking tiles for line-of-sight detection.
 */
public interface BlockTester {
	
	/**
	 * Indicate whether or not the given position is considered blocked.
	 * 
	 * @param pos the position to check
	 * @return true if blocked, false otherwise
	 */
	public boolean isBlocked(Vector2f pos);
	
}
