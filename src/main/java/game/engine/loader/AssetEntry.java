package game.engine.loader;

/**
 * A key-value pair loaded from an asset file.
 *
 * @param <T> type of the object loaded from an asset file
 */
public class AssetEntry<T> {

    /** fields *****************************************************************************************************- */

    /** id of the asset */
    public final String id;

    /** actual object */
    public final T asset;

    /* constructor *************************************************************************************************- */

    /**
     * Constructs a new AssetEntry with an id and the actual asset.
     *
     * @param id the asset id
     * @param asset the actual object
     */
    protected AssetEntry(String id, T asset) {
        this.id = id;
        this.asset = asset;
    }

    /* getters *****************************************************************************************************- */

    /**
     * Returns the id of this entry.
     *
     * @return the id of this entry
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the asset this entry represents.
     *
     * @return the asset this entry represents
     */
    public T getAsset() {
        return asset;
    }
}
