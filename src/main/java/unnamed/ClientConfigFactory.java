package unnamed;

import org.jets3t.service.Jets3tProperties;

/**
 * Creates storage client configurations.
 */
public final class ClientConfigFactory {
	private ClientConfigFactory() {
	}

	/**
	 * A private copy of the named jets3t properties (jets3t shares one instance per name), so
	 * that each session can change its copy.
	 */
	public static Jets3tProperties create(String name) {
		Jets3tProperties props = new Jets3tProperties();
		props.loadAndReplaceProperties(Jets3tProperties.getInstance(name), name);
		return props;
	}
}
