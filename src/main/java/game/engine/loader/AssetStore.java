package game.engine.loader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An AssetStore is used to store assets with a string identifier.
 *
 * @param <T> the type of asset to store
 * @see AssetEntry
 */
public class AssetStore<T> implements Iterable<AssetEntry<T>> {

    /** fields *****************************************************************************************************- */

    /** map of stored assets with a string identifier as key */
    private HashMap<String, T> store;

    /* constructors ************************************************************************************************- */

    /**
     * Constructs a new, empty AssetStore.
     */
    protected AssetStore() {
        this.store = new HashMap<>();
    }

    /* adding and retrieving *****************************************************************************************- */

    /**
     * Adds an asset to this store.
     *
     * @param id the key used to retrieve the asset
     * @param asset the asset to store
     * @throws LoaderException if an asset is already stored under this id
     */
    protected void add(String id, T asset) {
        id = id.toLowerCase(); // ids are case insensitive
        if (store.containsKey(id)) {
            throw new LoaderException("Asset with id " + id + " is already present in asset store.");
        }
        store.put(id, asset);
    }

    /**
     * Returns the stored asset with the specified id. The id is case insensitive, i.e. the fact that asset ids are
     * case insensitive is handled in this method. No conversion of the id is thusly required before calling this
     * method.
     *
     * @param id an asset id
     * @return the asset with the specified id
     */
    public T get(String id) {
        return store.get(id.toLowerCase());
    }

    /**
     * Returns the stored asset with the specified id. The id is case insensitive, i.e. the fact that asset ids are
     * case insensitive are handled in this method. No conversion of the id is thusly required before calling this
     * method. If an object with the given id does not exist in this store, def is returned instead of null.
     *
     * @param id an asset id
     * @param def the object to return, if there is no object with the given id in this store
     * @return the asset with the specified id
     */
    public T get(String id, T def) {
        id = id.toLowerCase();
        if (store.containsKey(id)) {
            return store.get(id);
        } else {
            return def;
        }
    }

    /**
     * Checks whether an asset with the specified asset id is contained in this store.
     *
     * @param id the id to test
     * @return whether the id is contained in this store or not
     */
    public boolean contains(String id) {
        return store.containsKey(id.toLowerCase());
    }

    /* iteration **************************************************************************************************- */

    /**
     * Returns an iterator over the contained asset entries. No assets are removable during runtime, so remove()
     * throws an UnsupportedOperationException.
     *
     * @return an iterator over the contained asset entries
     */
    @Override
    public Iterator<AssetEntry<T>> iterator() {
        Iterator<Map.Entry<String, T>> it = store.entrySet().iterator();
        return new Iterator<AssetEntry<T>>() {
            @Override public boolean hasNext() {return it.hasNext();}
            @Override public AssetEntry<T> next() {
                Map.Entry<String, T> entry = it.next();
                return new AssetEntry<>(entry.getKey(), entry.getValue());
            }
            @Override public void remove() {
                throw new UnsupportedOperationException("Removing assets during runtime is not supported.");
            }
        };
    }
}
