package unnamed;

/**
 * Result of an upload: the id the server gave the stored object (e.g. a Glacier archive id).
 */
public class Channel {
	public final String id;

	public Channel(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
