package game.entities;

import game.engine.loader.EntityDescriptor;
import game.map.GameMap;
import game.world.GameWorld;

import java.util.List;

import org.newdawn.slick.geom.Vector2f;

/**
 * Base class for entities that move, sharing the same movement and collision logic.
 */
public abstract class Moveable extends Entity {
	/** Stores the current movement direction */
	protected Vector2f forward = new Vector2f(1,0);

	/** Public, single-argument constructor for Moveable */
	public Moveable(EntityDescriptor descriptor) {
		super(descriptor);
	}

	/**
	 * Sets the entity's position.
	 * 
	 * @param toWhere The position to attempt to place the entity at.
	 * @param world The GameWorld the entity will be moving in.
	 * @param worldCollision True if we should refuse movement into blocked map areas
	 *   and into solid blocking entities.
	 * @param objectCollision True if we should refuse movement into any other entity.
	 * @return True if the entity was moved, false if the move was blocked.
	 */
	protected boolean move(Vector2f toWhere, GameWorld world, boolean worldCollision,
			boolean objectCollision) {
		if (worldCollision) {
			// check the terrain first
			GameMap map = world.getMap();
			if (map.isBlocked(getBoundingBox(), toWhere))
				return false;
		}

		if (worldCollision || objectCollision) {
			// iterate over all entities in the world
			List<Entity> objs = world.getEntities().get();
			for (Entity obj : objs) {
				// skip ourself
				if(obj != this &&
						// if testing solids, must be solid
						// else, next clause
						((obj.isSolidBlocking() && worldCollision) ||
						// if testing objects, can always collide
								objectCollision) &&
								// finally, if their bounding box intersects ours, can't move
								getBoundingBox().intersects(toWhere, obj.getBoundingBox(), obj.getPos())) {
					return false;
				}
			}
		}

		pos = toWhere.copy();
		return true;
	}

	/** Gets the direction the entity is currently moving in.
	 * 
	 * @return the Vector2f for the entity's movement direction.
	 */
	public Vector2f getForward() {
		return forward;
	}
}
