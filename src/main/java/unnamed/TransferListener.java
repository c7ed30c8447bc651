package unnamed;

/**
 * The transfer type of a session: ASCII or BINARY.
 */
public final class TransferListener {
	public static final TransferListener BINARY = new TransferListener("BINARY");
	public static final TransferListener ASCII = new TransferListener("ASCII");
	/** Same values under the names the session uses. */
	public static final TransferListener MODE_B = BINARY;
	public static final TransferListener MODE_A = ASCII;

	private final String name;

	private TransferListener(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
