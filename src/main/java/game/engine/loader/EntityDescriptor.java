/*
 * Bundles the resources for one entity that EntityLoader assembles: four AssetStores holding
 * animations, bounding boxes, particle emitters and sounds, plus a PropertyStore of string
 * properties, each keyed by the entity's own case-insensitive names. The protected constructor
 * starts every store empty, and code in this package or in subclasses fills them through add.
 */
package game.engine.loader;

import game.engine.BoundingBox;

import org.newdawn.slick.Animation;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.particles.ConfigurableEmitter;

/**
 * An EntityDescriptor bundles {@link game.entities.Entity} resources in one container.
 *
 * @see AssetStore
 */
public class EntityDescriptor {

    /** fields *****************************************************************************************************- */

    public final AssetStore<Animation> animations;
    public final AssetStore<BoundingBox> boundingBoxes;
    public final AssetStore<ConfigurableEmitter> particleEmitters;
    public final AssetStore<Audio> sounds;
    public final PropertyStore properties;

    /* constructor *************************************************************************************************- */

    protected EntityDescriptor() {
        this.animations = new AssetStore<>();
        this.boundingBoxes = new AssetStore<>();
        this.particleEmitters = new AssetStore<>();
        this.sounds = new AssetStore<>();
        this.properties = new PropertyStore();
    }
}
