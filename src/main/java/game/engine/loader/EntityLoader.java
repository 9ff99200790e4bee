/*
 * Reads a fixed set of XML asset files from one directory, turns them into reusable assets and
 * per-entity descriptors, and then builds entities by reflection. The constructor loads the files
 * in a required order: types and sprite sheets first, animations after sprite sheets, and the
 * entities file last, because each later file resolves names against stores that earlier files
 * filled. Every loader method hands a Handler to AssetXMLLoader, which calls it once per child
 * element and stops at the first exception. Each entity's descriptor maps local names to objects
 * taken from the shared stores, so entities that reference the same asset hold the same instance.
 * create then looks up an entity's type constructor and passes it the stored descriptor.
 */
package game.engine.loader;

import game.engine.BoundingBox;
import game.engine.util.ImageUtil;
import game.entities.Entity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.newdawn.slick.Animation;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.openal.AudioLoader;
import org.newdawn.slick.particles.ConfigurableEmitter;
import org.newdawn.slick.particles.ParticleIO;
import org.newdawn.slick.util.xml.SlickXMLException;
import org.newdawn.slick.util.xml.XMLElement;
import org.newdawn.slick.util.xml.XMLElementList;

/**
 * An EntityLoader loads settings and sprites for entities.
 */
public class EntityLoader {

    /** fields *****************************************************************************************************- */

    /** store for entity descriptors */
    private AssetStore<EntityDescriptor> entityDescriptors;

    /** store for entity types to entity classes */
    private AssetStore<Constructor<? extends Entity>> typeConstructors;

    /** store for mapping entity ids to entity types */
    private AssetStore<String> entityTypes;

    /** store for available sprite sheets */
    private AssetStore<SpriteSheet> spriteSheets;

    /** store for available animations created from sprite sheets */
    private AssetStore<Animation> animations;

    /** store for available sound files */
    private AssetStore<Audio> sounds;

    /** store for available configurable emitters */
    private AssetStore<ConfigurableEmitter> emitters;

    /** store for available bounding boxes */
    private AssetStore<BoundingBox> boundingBoxes;

    /* constructor *************************************************************************************************- */

    /**
     * Constructs a new EntityLoader and loads all entities below the given path.
     *
     * @param path path relative to project source root in which asset files are placed into
     */
    public EntityLoader(String path) {
        // All stores start empty; the load calls below fill them in a fixed order, and nothing in
        // this class adds to them after construction.
        this.entityDescriptors = new AssetStore<>();
        this.typeConstructors = new AssetStore<>();
        this.entityTypes = new AssetStore<>();
        this.spriteSheets = new AssetStore<>();
        this.animations = new AssetStore<>();
        this.sounds = new AssetStore<>();
        this.emitters = new AssetStore<>();
        this.boundingBoxes = new AssetStore<>();

        // A malformed or unresolvable file raises SlickException, which is wrapped into
        // LoaderException so the constructor needs no throws clause. A duplicate id raises
        // LoaderException directly from AssetStore.add; it is unchecked, so it is not a
        // SlickException and passes this catch unwrapped.
        try {
            // load all elements
            loadEntityTypes(path + File.separator + "types.xml");
            // Sprite sheets must be loaded before animations, because the animation handler
            // rejects any sheet name that is not yet stored.
            loadSpriteSheets(path + File.separator + "spritesheets.xml");
            loadAnimations(path + File.separator + "animations.xml");
            loadSounds(path + File.separator + "sounds.xml");
            loadParticleEmitters(path + File.separator + "particleemitters.xml");
            loadBoundingBoxes(path + File.separator + "boundingboxes.xml");
            // Entities load last because each entity's type, animations, sounds, emitters and
            // bounding boxes are looked up in the stores filled above, and any name missing there
            // aborts loading.
            loadEntities(path + File.separator + "entities.xml");
        } catch (SlickException e) {
            throw new LoaderException("Asset loading could not be completed.", e);
        }
    }

    /* entity creation **********************************************************************************************- */

    /**
     * Creates a new entity with a given type and resource name, and populates the resources for the entity. It is
     * expected that the entity constructor takes an EntityDescriptor object as argument.
     *
     * @param id the id of the entity as specified in the entity descriptor
     * @return a new entity properly loaded
     */
    public Entity create(String id) {
        // A null type means the id was never declared in the entities file. The null check keeps
        // that case away from typeConstructors.get, which would call toLowerCase on null.
        String type = entityTypes.get(id);
        Constructor<? extends Entity> constructor = type == null ? null : typeConstructors.get(type);
        // Stored under the same case-insensitive name as the type, so for any id that passed
        // loadEntities both lookups succeed.
        EntityDescriptor descriptor = entityDescriptors.get(id);
        if (constructor == null) {
            throw new LoaderException("No entity type is named '" + id + "'");
        }

        try {
            // loadEntityTypes resolved this as the public constructor taking exactly one
            // EntityDescriptor, so the stored descriptor is the only argument. Each call returns a
            // new entity, but every entity created with this id shares the same descriptor and the
            // assets inside it.
            return constructor.newInstance(descriptor);

        // handle all exceptions and wrap them as loader exceptions
        } catch (InstantiationException e) {
            // Raised when the type's class is abstract.
            throw new LoaderException("Could not instantiate abstract entity of type '" + type + "' for '" +
                    id + "'.", e);
        } catch (IllegalAccessException e) {
            throw new LoaderException("Could not access the requested constructor of '" + type + "' for '" +
                    id + "'.", e);
        } catch (IllegalArgumentException e) {
            throw new LoaderException("Entity constructor of '" + type + "' requires unexpected arguments for '" +
                    id + "'.", e);
        } catch (InvocationTargetException e) {
            // Wraps any exception thrown inside the entity's own constructor; that exception is
            // kept as the cause.
            throw new LoaderException("Entity constructor of '" + type + "' caused an exception for '" +
                    id + "'.", e);
        } catch (ExceptionInInitializerError e) {
            throw new LoaderException("Failed to initialize entity type '" + type + "' for '" +
                    id + "'.", e);
        }
    }

    /* loading methods *********************************************************************************************- */

    /**
     * Loads the entity descriptions.
     *
     * @param file path to the file
     * @throws SlickException in case loading failed
     */
    private void loadEntities(String file) throws SlickException {
        // Each entity element needs a name and a type. The type must already be in
        // typeConstructors, so the types file has to have been loaded first.
        new AssetXMLLoader(file, "entities", "entity", new AssetXMLLoader.Handler() {
            @Override
            public void handle(XMLElement node) throws SlickException {
                String name = node.getAttribute("name");
                String type = node.getAttribute("type");
                if (!typeConstructors.contains(type)) {
                    throw new SlickException("The entity '" + name + "' refers to the type '"
                            + type + "', which does not exist.");

                } else {
                    // The type is recorded before the children are read. If a child then fails,
                    // the exception ends the whole constructor, so the partial entry is never
                    // used.
                    entityTypes.add(name, type);
                    EntityDescriptor descriptor = new EntityDescriptor();

                    // Child groups may appear in any order and may repeat. Repeated groups add
                    // into the same descriptor store, so a name reused across them throws from
                    // add.
                    XMLElementList childNodeList = node.getChildren();
                    for (int i = 0; i < childNodeList.size(); i++) {
                        XMLElement childNode = childNodeList.get(i);

                        if (childNode.getName().equals("animations")) {
                            // getChildrenByName keeps only animation elements, so other elements
                            // inside the group are skipped without error. Each entry maps a local
                            // name to a global animation: name walk with reference hero_walk makes
                            // descriptor.animations.get("walk") return the Animation stored as
                            // hero_walk.
                            XMLElementList animationNodeList = childNode.getChildrenByName("animation");
                            for (int j = 0; j < animationNodeList.size(); j++) {
                                XMLElement animationNode = animationNodeList.get(j);
                                String animationName = animationNode.getAttribute("name");
                                String animationReference = animationNode.getAttribute("reference");
                                if (!animations.contains(animationReference)) {
                                    throw new SlickException("Entity '" + name + "' referenced the " +
                                            "animation '" + animationReference + "', which does not exist.");
                                }

                                // The stored object itself is added, not a copy, so every
                                // descriptor that refers to the same animation shares one
                                // Animation, including its current frame.
                                descriptor.animations.add(animationName, animations.get(animationReference));
                            }

                        } else if (childNode.getName().equals("sounds")) {
                            // Sounds follow the same name-to-reference scheme as animations and
                            // are resolved against the store filled by loadSounds.
                            XMLElementList soundNodeList = childNode.getChildrenByName("sound");
                            for (int j = 0; j < soundNodeList.size(); j++) {
                                XMLElement soundNode = soundNodeList.get(j);
                                String soundName = soundNode.getAttribute("name");
                                String soundReference = soundNode.getAttribute("reference");
                                if (!sounds.contains(soundReference)) {
                                    throw new SlickException("Entity '" + name + "' referenced the " +
                                            "sound '" + soundReference + "', which does not exist.");
                                }

                                descriptor.sounds.add(soundName, sounds.get(soundReference));
                            }

                        } else if (childNode.getName().equals("boundingboxes")) {
                            // Bounding boxes are resolved the same way, against the store filled
                            // by loadBoundingBoxes.
                            XMLElementList boundingboxNodeList = childNode.getChildrenByName("boundingbox");
                            for (int j = 0; j < boundingboxNodeList.size(); j++) {
                                XMLElement boundingboxNode = boundingboxNodeList.get(j);
                                String boundingboxName = boundingboxNode.getAttribute("name");
                                String boundingboxReference = boundingboxNode.getAttribute("reference");
                                if (!boundingBoxes.contains(boundingboxReference)) {
                                    throw new SlickException("Entity '" + name + "' referenced the " +
                                            "bounding box '" + boundingboxReference + "', which does not exist.");
                                }

                                descriptor.boundingBoxes.add(boundingboxName, boundingBoxes.get(boundingboxReference));
                            }

                        } else if (childNode.getName().equals("particleemitters")) {
                            // Emitters are shared the same way, so changing a ConfigurableEmitter
                            // through one entity changes it for every descriptor that references
                            // it.
                            XMLElementList particleemitterNodeList = childNode.getChildrenByName("particleemitter");
                            for (int j = 0; j < particleemitterNodeList.size(); j++) {
                                XMLElement particleemitterNode = particleemitterNodeList.get(j);
                                String particleemitterName = particleemitterNode.getAttribute("name");
                                String particleemitterReference = particleemitterNode.getAttribute("reference");
                                if (!emitters.contains(particleemitterReference)) {
                                    throw new SlickException("Entity '" + name + "' referenced the " +
                                            "particle emitter '" + particleemitterReference + "', which does not exist.");
                                }

                                descriptor.particleEmitters.add(particleemitterName, emitters.get(particleemitterReference));
                            }

                        } else if (childNode.getName().equals("properties")) {
                            // Properties are kept as raw strings; PropertyStore parses them on
                            // each read, and a repeated key throws from add.
                            XMLElementList propertyNodeList = childNode.getChildrenByName("property");
                            for (int j = 0; j < propertyNodeList.size(); j++) {
                                XMLElement propertyNode = propertyNodeList.get(j);
                                String key = propertyNode.getAttribute("key");
                                String value = propertyNode.getAttribute("value");
                                descriptor.properties.add(key, value);
                            }

                        } else {
                            // Any other child element aborts loading instead of being ignored.
                            throw new SlickXMLException("Invalid entity child node '" + childNode.getName() +
                                    "' for '" + name + "'. " + "Expecting one of animations, sounds, boundingboxes, " +
                                    "particleemitters or properties.");
                        }
                    }
                    // Stored only after every child group has resolved, under the same name as the
                    // type mapping that create relies on.
                    entityDescriptors.add(name, descriptor);
                }
            }
        });
    }

    /**
     * Loads the bounding box descriptions.
     *
     * @param file path to the file
     * @throws SlickException in case loading failed
     */
    private void loadBoundingBoxes(String file) throws SlickException {
        // Each boundingbox element gives x, y, width and height as numbers, read as double and
        // narrowed to float.
        new AssetXMLLoader(file, "boundingboxes", "boundingbox", new AssetXMLLoader.Handler() {
            @Override
            public void handle(XMLElement node) throws SlickException {
                String name = node.getAttribute("name");
                float x = (float) node.getDoubleAttribute("x");
                float y = (float) node.getDoubleAttribute("y");
                float w = (float) node.getDoubleAttribute("width");
                float h = (float) node.getDoubleAttribute("height");
                // Bounding boxes are stored only globally here; entities reach them through
                // boundingbox references in the entities file.
                boundingBoxes.add(name, new BoundingBox(x, y, w, h));
            }
        });
    }

    /**
     * Loads the particle emitter descriptions.
     *
     * @param file path to the file
     * @throws SlickException in case loading failed
     */
    private void loadParticleEmitters(String file) throws SlickException {
        // Each emitter starts from a configuration file named by conffile, read as a classpath
        // resource, and child elements can then adjust it.
        new AssetXMLLoader(file, "particleemitters", "particleemitter", new AssetXMLLoader.Handler() {
            @Override
            public void handle(XMLElement node) throws SlickException {
                String name = node.getAttribute("name");
                String conffile = node.getAttribute("conffile");

                // getResourceAsStream resolves conffile relative to this handler's package unless
                // it starts with a slash. try-with-resources closes the stream once the emitter is
                // built, and an IOException from reading or closing becomes a SlickException that
                // names the emitter.
                try (InputStream in = this.getClass().getResourceAsStream(conffile)) {
                    ConfigurableEmitter emitter = ParticleIO.loadEmitter(in);

                    XMLElementList settingNodeList = node.getChildren();
                    for (int i = 0; i < settingNodeList.size(); i++) {
                        XMLElement settingNode = settingNodeList.get(i);

                        if (settingNode.getName().equals("particleimage")) {
                            // Overrides the particle image named in the configuration file; a
                            // later particleimage element wins over an earlier one.
                            emitter.setImageName(settingNode.getAttribute("img"));

                        } else if (settingNode.getName().equals("colors")) {
                            // A colors element builds a fresh list that replaces the emitter's
                            // whole color list instead of merging with the loaded one. Each color
                            // gives a position pos and r, g, b components.
                            ArrayList<ConfigurableEmitter.ColorRecord> colors = new ArrayList<>();
                            XMLElementList colorNodeList = settingNode.getChildren();
                            for (int j = 0; j < colorNodeList.size(); j++) {
                                XMLElement colorNode = colorNodeList.get(j);
                                if (colorNode.getName().equals("color")) {
                                    float pos = (float) colorNode.getDoubleAttribute("pos");
                                    float r = (float) colorNode.getDoubleAttribute("r");
                                    float g = (float) colorNode.getDoubleAttribute("g");
                                    float b = (float) colorNode.getDoubleAttribute("b");
                                    // ColorRecord is an inner class of ConfigurableEmitter, so it
                                    // has to be created through the emitter instance.
                                    colors.add(emitter.new ColorRecord(pos, new Color(r, g, b)));

                                } else {
                                    throw new SlickXMLException("Invalid node '" + colorNode.getName() + "' for '" +
                                            name + "'. " + "Expecting a 'color' node.");
                                }
                            }
                            // Assigned after the loop, so a colors element with an invalid child
                            // throws before the emitter's colors change. An empty colors element
                            // sets an empty list.
                            emitter.colors = colors;

                        } else {
                            throw new SlickXMLException("Invalid emitter setting node '" + settingNode.getName() +
                                    "' for '" + name + "'. " + "Expecting particleimage or colors.");
                        }
                    }

                    // Added only after all settings are applied, so a failed emitter is never
                    // stored.
                    emitters.add(name, emitter);
                } catch (IOException e) {
                    throw new SlickException("Failed to load particle emitter configuration file for '" +
                            name + "'.", e);
                }
            }
        });
    }

    /**
     * Loads the sound effect descriptions.
     *
     * @param file path to the file
     * @throws SlickException in case loading failed
     */
    private void loadSounds(String file) throws SlickException {
        // Each sound element names a file that is read as a classpath resource and always decoded
        // as WAV, whatever its extension.
        new AssetXMLLoader(file, "sounds", "sound", new AssetXMLLoader.Handler() {
            @Override
            public void handle(XMLElement node) throws SlickException {
                String name = node.getAttribute("name");
                String file = node.getAttribute("file");

                // The buffered stream is closed by try-with-resources after decoding, and an
                // IOException from either step becomes a SlickException naming the sound.
                try (BufferedInputStream in = new BufferedInputStream(this.getClass().getResourceAsStream(file))) {
                    sounds.add(name, AudioLoader.getAudio("WAV", in));
                } catch (IOException e) {
                    throw new SlickException("Failed to load sound " + name + ".", e);
                }
            }
        });
    }

    /**
     * Loads the animation descriptions.
     *
     * @param file path to the file
     * @throws SlickException in case loading failed
     */
    private void loadAnimations(String file) throws SlickException {
        // Each animation needs a spritesheet child naming a sheet that is already loaded, and
        // normally a frames child. loop defaults to true when the attribute is absent.
        new AssetXMLLoader(file, "animations", "animation", new AssetXMLLoader.Handler() {
            @Override
            public void handle(XMLElement node) throws SlickException {
                String name = node.getAttribute("name");
                boolean loop = node.getBooleanAttribute("loop", true);

                // Starting values: no sheet, which is rejected below, and empty frame arrays,
                // which are passed on unchanged when no frames element is given.
                String spriteSheet = null;
                int[] indices = new int[0];
                int[] durations = new int[0];
                XMLElementList childNodeList = node.getChildren();
                // If spritesheet or frames appears more than once, the last occurrence wins,
                // because each one overwrites these variables.
                for (int i = 0; i < childNodeList.size(); i++) {
                    XMLElement childNode = childNodeList.get(i);
                    if (childNode.getName().equals("spritesheet")) {
                        spriteSheet = childNode.getAttribute("name");

                    } else if (childNode.getName().equals("frames")) {
                        // Only frame elements count; other elements inside frames are skipped.
                        XMLElementList frameNodeList = childNode.getChildrenByName("frame");

                        // indices hold an x, y tile pair per frame, so the array is twice as long
                        // as durations. For example, frames (0,0,100), (1,0,100) and (2,0,150)
                        // give indices [0,0,1,0,2,0] and durations [100,100,150].
                        indices = new int[2 * frameNodeList.size()];
                        durations = new int[frameNodeList.size()];

                        for (int j = 0; j < frameNodeList.size(); j++) {
                            XMLElement frameNode = frameNodeList.get(j);
                            indices[2 * j + 0] = frameNode.getIntAttribute("x");
                            indices[2 * j + 1] = frameNode.getIntAttribute("y");
                            durations[j] = frameNode.getIntAttribute("length");
                        }

                    } else {
                        throw new SlickXMLException("Invalid animation child node '" + childNode.getName() +
                                "' for '" + name + "'. " + "Expecting spritesheet or frames.");
                    }
                }

                // The null check must come before contains, which would otherwise call toLowerCase
                // on a null name.
                if (spriteSheet == null) {
                    throw new SlickXMLException("The animation '" + name + "' requires a sprite sheet.");
                } else if (!spriteSheets.contains(spriteSheet)){
                    throw new SlickException("The animation '" + name + "' refers to the sprite sheet '"
                            + spriteSheet + "', which does not exist.");
                } else {
                    SpriteSheet sheet = spriteSheets.get(spriteSheet);
                    // Frames are cut from the stored SpriteSheet by tile coordinates, and each
                    // duration is that frame's length in milliseconds.
                    Animation animation = new Animation(sheet, indices, durations);
                    animation.setLooping(loop);
                    animations.add(name, animation);
                }
            }
        });
    }

    /**
     * Loads the sprite sheet descriptions.
     *
     * @param file path to the file
     * @throws SlickException in case loading failed
     */
    private void loadSpriteSheets(String file) throws SlickException {
        // Each sprite sheet needs a file child giving the image path and may have a tile child
        // giving tile size, spacing and margin.
        new AssetXMLLoader(file, "spritesheets", "spritesheet", new AssetXMLLoader.Handler() {
            @Override
            public void handle(XMLElement node) throws SlickException {
                String name = node.getAttribute("name");

                String file = null;
                // Without a tile element, tiles are 32 by 32 pixels with no spacing and no margin.
                int w = 32;
                int h = 32;
                int spacing = 0;
                int margin = 0;
                XMLElementList childNodeList = node.getChildren();
                for (int i = 0; i < childNodeList.size(); i++) {
                    XMLElement childNode = childNodeList.get(i);
                    if (childNode.getName().equals("file")) {
                        file = childNode.getAttribute("path");

                    } else if (childNode.getName().equals("tile")) {
                        // Each tile attribute falls back to its default separately, so a tile
                        // element with only w="16" gives tiles 16 wide and 32 high.
                        w = childNode.getIntAttribute("w", 32);
                        h = childNode.getIntAttribute("h", 32);
                        spacing = childNode.getIntAttribute("spacing", 0);
                        margin = childNode.getIntAttribute("margin", 0);

                    } else {
                        throw new SlickXMLException("Invalid sprite sheet node '" + childNode.getName() +
                                " for '" + name + "''. Expecting file or tile.");
                    }
                }

                // Only the file is mandatory, because the tile values already hold defaults by
                // this point.
                if (file == null) {
                    throw new SlickXMLException("A file node is required for sprite sheet '" + name + "'");
                }

                Image tmp = ImageUtil.load(file);
                spriteSheets.add(name, new SpriteSheet(tmp, w, h, spacing, margin));
            }
        });
    }

    /**
     * Loads all entity type definitions.
     *
     * @param file path to the file
     * @throws SlickException in case loading failed
     */
    private void loadEntityTypes(String file) throws SlickException {
        // Each type element maps a type name to an Entity subclass given by its fully qualified
        // class name. The resolved constructor is cached so that create needs no further
        // reflective lookup.
        new AssetXMLLoader(file, "types", "type", new AssetXMLLoader.Handler() {
            @Override
            public void handle(XMLElement node) throws SlickException {
                String name = node.getAttribute("name");
                String className = node.getAttribute("class");

                try {
                    // Class.forName loads and initializes the class, so a failing static
                    // initializer surfaces here as ExceptionInInitializerError.
                    Class<?> clazz = Class.forName(className);
                    // asSubclass throws ClassCastException when the class does not extend Entity.
                    Class<? extends Entity> entityClass = clazz.asSubclass(Entity.class);
                    // getConstructor finds only a public constructor whose single parameter is
                    // exactly EntityDescriptor; otherwise it throws NoSuchMethodException.
                    Constructor<? extends Entity> constructor = entityClass
                            .getConstructor(EntityDescriptor.class);
                    typeConstructors.add(name, constructor);

                } catch (ClassNotFoundException e) {
                    throw new SlickException("Could not load and initialize class '" +
                            className + "' for '" + name + "'.", e);
                } catch (ClassCastException e) {
                    throw new SlickException("Entity types may only be subclasses of the " +
                            Entity.class.getSimpleName() + " class for '" + name + "'.", e);
                } catch (ExceptionInInitializerError e) {
                    throw new SlickException("Failed to initialize entity class type for '" +
                            name + "'.", e);
                } catch (LinkageError e) {
                    throw new SlickException("Linkage of entity class type failed for '" +
                            name + "'.", e);
                } catch (NoSuchMethodException e) {
                    throw new SlickException("Entity classes must have a public constructor that take " +
                            "a EntityDescriptor argument for '" + name + "'.", e);
                } catch (SecurityException e) {
                    throw new SlickException("The constructor of entity classes must be public " +
                            "and accessible for '" + name + "'.", e);
                }
            }
        });
    }
}
