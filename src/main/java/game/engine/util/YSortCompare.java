/*
 * Comparator for drawing game objects: moving projectiles sort after everything else, and the rest
 * sort by the bounding box's centre Y in ascending order.
 */
package game.engine.util;

import game.objects.GameObject;
import game.objects.Projectile;

import java.util.Comparator;

import org.newdawn.slick.geom.Vector2f;

public class YSortCompare implements Comparator<GameObject> {

    @Override
    public int compare(GameObject a, GameObject b) {
        int mpa = 0;
        int mpb = 0;
        
        if (a instanceof Projectile && ((Projectile) a).isMoving()) {
            mpa = 1;
        }
        if (b instanceof Projectile && ((Projectile) b).isMoving()) {
            mpb = 1;
        }
        
        if (mpa == mpb) {
            Vector2f pa = a.getPos();
            Vector2f pb = b.getPos();
            
            return Float.compare(a.getBoundingBox().getCenterY(pa), b.getBoundingBox().getCenterY(pb));
        } else {
            // mpa and mpb are 0 or 1 here, so a moving projectile (1) always sorts after a still
            // object (0).
            return Integer.valueOf(mpa).compareTo(mpb);
        }
    }
}
