/*
 * Block tester that reports every point as unblocked.
 */
package game.world;

import org.newdawn.slick.geom.Vector2f;

public class NullBlockTester implements BlockTester {
    @Override
    public boolean isBlocked(Vector2f point) {
        return false;
    }
}
