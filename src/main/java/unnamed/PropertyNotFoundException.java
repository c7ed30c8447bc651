package unnamed;

/**
 * Thrown by {@link PropertiesFile}'s getRequired... methods when the key is
 * absent or its value cannot be read as the type asked for.
 */
public class PropertyNotFoundException extends RuntimeException {
	public PropertyNotFoundException(String key) {
		super("Property not found: " + key);
	}
}
