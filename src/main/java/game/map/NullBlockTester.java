package game.map;

import org.newdawn.slick.geom.Vector2f;

/**
 * A block tester class that never blocks anything.
 */
public class NullBlockTester implements BlockTester {

	@Override
	public boolean isBlocked(Vector2f pos) {
		return false;
	}

}
