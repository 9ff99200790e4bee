package game.map;

import game.engine.BoundingBox;

/**
 * Represents an object in the tile map.
 */
public class MapObject implements PropertyAccessor {

	private String name;
	private String type;
	private BoundingBox rectangle;
	private PropertyAccessor properties;
	
	/**
	 * Create a new map object with the given configuration.
	 * 
	 * @param name the name of this object
	 * @param type the type of this object
	 * @param boundingBox the bounds of this object
	 * @param properties the accessor for the properties of this object
	 */
	MapObject(String name, String type, BoundingBox boundingBox, PropertyAccessor properties) {
		this.name = name;
		this.type = type;
		this.rectangle = boundingBox;
		this.properties = properties;
	}
	
	/**
	 * @return the name of this object
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the type of this object
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * @return the bounding rectangle of this object
	 */
	public BoundingBox getRectangle() {
		return rectangle;
	}
	
	/**
	 * Checks if either the name or the type of this object
	 * is equal to the given string. Not case sensitive.
	 * 
	 * @param id the name or type to check against
	 * @return true if either the name or type matches, false otherwise
	 */
	public boolean isTypeOrName(String id) {
		return type.equalsIgnoreCase(id) || name.equalsIgnoreCase(id);
	}

	/**
	 * Return a property within this map object, or the default value if missing.
	 * 
	 * @param name the name of the property
	 * @param def the default value
	 * @return the property value, or the default if it doesn't exist
	 */
	@Override
	public String getProperty(String name, String def) {
		return properties.getProperty(name, def);
	}
	
}
