package unnamed;

import java.util.Arrays;

import com.jcraft.jsch.JSch;

/**
 * A server's SSH host key: its type, the key data and its fingerprint.
 */
public class HostKey {
	private final com.jcraft.jsch.HostKey key;

	public HostKey(com.jcraft.jsch.HostKey key) {
		this.key = key;
	}

	public com.jcraft.jsch.HostKey getKey() {
		return key;
	}

	public String getType() {
		return key.getType();
	}

	public String getFingerPrint() {
		return key.getFingerPrint(new JSch());
	}

	/** @return the key as shown to the user: type and fingerprint */
	public String getText() {
		return key.getType() + " " + getFingerPrint();
	}

	public boolean equals(Object o) {
		if (!(o instanceof HostKey))
			return false;
		HostKey other = (HostKey) o;
		return key.getType().equals(other.key.getType()) && key.getKey().equals(other.key.getKey());
	}

	public int hashCode() {
		return Arrays.hashCode(new Object[] { key.getType(), key.getKey() });
	}

	public String toString() {
		return getText();
	}
}
