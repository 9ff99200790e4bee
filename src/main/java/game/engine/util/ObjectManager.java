package game.engine.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that manages objects and allows them to be looked up by type.
 *
 * Only one instance of an object in the set should exist, otherwise type lookup will have multiple entries.
 * @param <T> The base type for objects in this manager.
 */
public class ObjectManager<T> {
    private Class<T> baseType;
    private Map<Class<? extends T>, List<T>> typeMappings;

    /**
     * Creates a new object manager that manages objects of the specified base type.
     * @param baseType The most basic class of objects that this manager will manage.
     */
    public ObjectManager(Class<T> baseType) {
        this.baseType = baseType;
        this.typeMappings = new HashMap<Class<? extends T>, List<T>>();
        this.typeMappings.put(baseType, new ArrayList<T>());
    }

    /**
     * Adds an object into this collection.
     * @param object
     * The object.
     */
    public void add(T object) {
        for (Map.Entry<Class<? extends T>, List<T>> typeMapping : this.typeMappings.entrySet()) {
            if (typeMapping.getKey().isAssignableFrom(object.getClass())) {
                typeMapping.getValue().add(object);
            }
        }
    }

    /**
     * Removes an object from the collection.
     * @param object
     * The object.
     */
    public void remove(T object) {
        for (Map.Entry<Class<? extends T>, List<T>> typeMapping : this.typeMappings.entrySet()) {
            if (typeMapping.getKey().isAssignableFrom(object.getClass())) {
                typeMapping.getValue().remove(object);
            }
        }
    }

    /**
     * Gets all items of a particular type.
     * @param type
     * The object type to filter by.
     * @return A list containing the objects found.
     */
    public <V extends T> List<V> get(Class<V> type) {
        // If we ever used this type, used the known objects
        if (this.typeMappings.containsKey(type)) {
            ArrayList<V> ret = new ArrayList<V>();
            for (T object : this.typeMappings.get(type)) {
                ret.add(type.cast(object));
            }

            return ret;
        } else {
            // If we never used this type, manually fetch it

            ArrayList<V> ret = new ArrayList<V>();
            for (T object : this.typeMappings.get(this.baseType)) {
                if (type.isAssignableFrom(object.getClass())) {
                    ret.add(type.cast(object));
                }
            }
            return ret;
        }
    }

    /**
     * Gets the first instance of the object type out of the collection, or null if none could be found.
     * @param type
     * The type.
     * @return The object or null if not found.
     */
    public <V extends T> V getOne(Class<V> type) {
        // If we ever used this type, used the known objects
        if (this.typeMappings.containsKey(type)) {
            if (!this.typeMappings.get(type).isEmpty()) {
                return type.cast(this.typeMappings.get(type).get(0));
            } else {
                return null;
            }
        } else {
            // If we never used this type, manually fetch it

            for (T object : this.typeMappings.get(this.baseType)) {
                if (type.isAssignableFrom(object.getClass())) {
                    return type.cast(object);
                }
            }
            return null;
        }
    }

    /**
     * Gets all the objects.
     * @return A list containing all the objects.
     */
    public List<T> get() {
        return new ArrayList<T>(this.typeMappings.get(this.baseType));
    }

    /**
     * Installs a type mapping, ensuring that the type in question can be used to retrieve data from this manager.
     * @param type
     * The type.
     */
    public void installTypeMapping(Class<? extends T> type) {
        ArrayList<T> objects = new ArrayList<T>();

        for (T object : this.typeMappings.get(this.baseType)) {
            if (type.isAssignableFrom(object.getClass())) {
                objects.add(type.cast(object));
            }
        }

        this.typeMappings.put(type, objects);
    }
}
