package unnamed;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A resource with a name, registered by name while it is alive (held weakly), so that the
 * live resources can be enumerated by name prefix.
 */
public abstract class NamedResource {
	private static final Map<String, Object> REGISTRY = new HashMap<String, Object>();

	private final String name;

	protected NamedResource(String name) {
		this.name = name;
		synchronized (REGISTRY) {
			REGISTRY.put(name, new WeakReference<NamedResource>(this));
		}
	}

	/** The registry: name to (a weak reference to) the resource. Synchronize on it. */
	public static Map<String, Object> registry() {
		return REGISTRY;
	}

	public String getName() {
		return name;
	}
}
