package unnamed;

import java.util.Properties;

/**
 * Typed access to a {@link Properties} table (the options file, the logging
 * configuration): each getter returns the default when the key is absent or
 * its value does not parse.
 */
public class PropertiesFile {
	private final Properties properties;

	public PropertiesFile(Properties properties) {
		this.properties = properties;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public String getString(String key, String def) {
		String v = properties.getProperty(key);
		return v == null ? def : v;
	}

	/** Reads "T"/"F" (as the options are written) or "true"/"false". */
	public boolean getBoolean(String key, boolean def) {
		String v = properties.getProperty(key);
		if (v == null)
			return def;
		v = v.trim();
		if (v.equalsIgnoreCase("T") || v.equalsIgnoreCase("true"))
			return true;
		if (v.equalsIgnoreCase("F") || v.equalsIgnoreCase("false"))
			return false;
		return def;
	}

	public int getInt(String key, int def) {
		try {
			return getRequiredInt(key);
		} catch (PropertyNotFoundException e) {
			return def;
		}
	}

	public short getShort(String key, short def) {
		try {
			return Short.parseShort(getRequired(key));
		} catch (RuntimeException e) {
			return def;
		}
	}

	public long getLong(String key, long def) {
		try {
			return getRequiredLong(key);
		} catch (PropertyNotFoundException e) {
			return def;
		}
	}

	public int getRequiredInt(String key) {
		try {
			return Integer.parseInt(getRequired(key));
		} catch (NumberFormatException e) {
			throw new PropertyNotFoundException(key);
		}
	}

	public long getRequiredLong(String key) {
		try {
			return Long.parseLong(getRequired(key));
		} catch (NumberFormatException e) {
			throw new PropertyNotFoundException(key);
		}
	}

	private String getRequired(String key) {
		String v = properties.getProperty(key);
		if (v == null)
			throw new PropertyNotFoundException(key);
		return v.trim();
	}
}
