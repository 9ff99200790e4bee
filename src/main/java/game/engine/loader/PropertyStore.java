package game.engine.loader;

/**
 * This store is used for storing properties with key-value pairs. The values are stored as string and are parsed
 * each time the respective get method is called. The property names are case insensitive.
 */
public class PropertyStore extends AssetStore<String> {

    /* string parser ************************************************************************************************ */

    /**
     * Returns a property with a given name, parsed as int.
     *
     * @param name property name
     * @return property value
     */
    public int getInt(String name) {
        return Integer.parseInt(get(name));
    }

    /**
     * Returns a property with a given name. If this property is not set, the default value is returned instead.
     *
     * @param name property name
     * @param def default return value if the property is not set
     * @return property value or default value
     */
    public int getInt(String name, int def) {
        return Integer.parseInt(get(name, String.valueOf(def)));
    }

    /**
     * Returns a property with a given name, parsed as float.
     *
     * @param name property name
     * @return property value
     */
    public float getFloat(String name) {
        return Float.parseFloat(get(name));
    }

    /**
     * Returns a property with a given name. If this property is not set, the default value is returned instead.
     *
     * @param name property name
     * @param def default return value if the property is not set
     * @return property value or default value
     */
    public float getFloat(String name, float def) {
        return Float.parseFloat(get(name, String.valueOf(def)));
    }

    /**
     * Returns a property with a given name, parsed as boolean. If this property is not set, false is returned.
     *
     * @param name property name
     * @return property value
     */
    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(get(name));
    }

    /**
     * Returns a property with a given name, parsed as boolean. If this property is not set, the default value is
     * returned instead.
     *
     * @param name property name
     * @param def default return value if the property is not set
     * @return property value or default value
     */
    public boolean getBoolean(String name, boolean def) {
        return Boolean.parseBoolean(get(name, String.valueOf(def)));
    }

    /**
     * Returns a property with a given name, and returns a string array of it, by interpreting the value like a
     * csv-list. Whitespace around the commas is removed.
     *
     * @param name property name
     * @return string array of property, or null if the property is not set
     */
    public String[] getArray(String name) {
        String raw = get(name);
        if (raw == null) {
            return null;
        }

        String[] ret = raw.split("\\s*,\\s*");
        return ret;
    }

    public String[] getArray(String name, String... def) {
        String raw = get(name);
        if (raw == null) {
            return def;
        }

        String[] ret = raw.split("\\s*,\\s*");
        return ret;
    }

    public int[] getIntArray(String name) {
        String[] raw = getArray(name);
        if (raw == null) {
            return null;
        }

        int[] ret = new int[raw.length];
        for (int i = 0; i < raw.length; i++) {
            ret[i] = Integer.parseInt(raw[i]);
        }
        return ret;
    }

    public int[] getIntArray(String name, int... def) {
        String[] raw = getArray(name);
        if (raw == null) {
            return def;
        }

        int[] ret = new int[raw.length];
        for (int i = 0; i < raw.length; i++) {
            ret[i] = Integer.parseInt(raw[i]);
        }
        return ret;
    }

    public float[] getFloatArray(String name) {
        String[] raw = getArray(name);
        if (raw == null) {
            return null;
        }

        float[] ret = new float[raw.length];
        for (int i = 0; i < raw.length; i++) {
            ret[i] = Float.parseFloat(raw[i]);
        }
        return ret;
    }

    public float[] getFloatArray(String name, float... def) {
        String[] raw = getArray(name);
        if (raw == null) {
            return def;
        }

        float[] ret = new float[raw.length];
        for (int i = 0; i < raw.length; i++) {
            ret[i] = Float.parseFloat(raw[i]);
        }
        return ret;
    }

    public boolean[] getBooleanArray(String name) {
        String[] raw = getArray(name);
        if (raw == null) {
            return null;
        }

        boolean[] ret = new boolean[raw.length];
        for (int i = 0; i < raw.length; i++) {
            ret[i] = Boolean.parseBoolean(raw[i]);
        }
        return ret;
    }

    public boolean[] getBooleanArray(String name, boolean... def) {
        String[] raw = getArray(name);
        if (raw == null) {
            return def;
        }

        boolean[] ret = new boolean[raw.length];
        for (int i = 0; i < raw.length; i++) {
            ret[i] = Boolean.parseBoolean(raw[i]);
        }
        return ret;
    }
}
