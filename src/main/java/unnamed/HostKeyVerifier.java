package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Host-key verification: a trusted key passes; for an unknown host, a host known
 * with another kind of key, or a changed key, the matching callback decides
 * (it may call {@link #allowHost}) and the key passes if it was allowed.
 */
public abstract class HostKeyVerifier implements VerifierBase {
	/** Keys allowed for this run, by host. */
	private final Map allowed = new HashMap();

	/** @return true if the key is known and trusted for the host */
	public abstract boolean isTrusted(String host, HostKey key);

	/** The host is known with another key of the same type. */
	public abstract void onMismatch(String host, HostKey knownKey, HostKey actualKey);

	/** The host is not known at all. */
	public abstract void onUnknownHost(String host, HostKey key);

	/** The host is known, but not with a key of this type. */
	public abstract void onNewHost(String host, HostKey key);

	/** @return the known keys of the host */
	protected HostKey[] getKnownKeys(String host) {
		return new HostKey[0];
	}

	/** Accepts a key for a host for the rest of this run. */
	protected void allowHost(String host, HostKey key) {
		synchronized (allowed) {
			allowed.put(host, key);
		}
	}

	private boolean isAllowed(String host, HostKey key) {
		synchronized (allowed) {
			return key.equals(allowed.get(host));
		}
	}

	public boolean verify(String host, HostKey key) {
		if (isAllowed(host, key) || isTrusted(host, key))
			return true;
		HostKey[] known = getKnownKeys(host);
		HostKey sameType = null;
		for (int i = 0; i < known.length; i++)
			if (known[i].getType().equals(key.getType()))
				sameType = known[i];
		if (sameType != null)
			onMismatch(host, sameType, key);
		else if (known.length > 0)
			onNewHost(host, key);
		else
			onUnknownHost(host, key);
		return isAllowed(host, key) || isTrusted(host, key);
	}
}
