/*
 * Callback deciding whether a single point counts as blocked for line tests.
 */
package game.world;

import org.newdawn.slick.geom.Vector2f;

public interface BlockTester {
    boolean isBlocked(Vector2f point);
}
