package game.entities;

import game.engine.loader.EntityDescriptor;

/**
 * Immovable entities are those that will not move and can be classified as part of the map.
 */
public abstract class Immovable extends Entity {
    public Immovable(EntityDescriptor descriptor) {
        super(descriptor);
    }
}
