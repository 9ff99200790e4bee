package game.map;

/**
 * Represents something that has a set of properties associated with it.
 */
interface PropertyAccessor {
	
	/**
	 * Return a property, or the default value if missing.
	 * 
	 * @param name the name of the property
	 * @param def the default value
	 * @return the property value, or the default if it doesn't exist
	 */
	public String getProperty(String name, String def);
	
}
