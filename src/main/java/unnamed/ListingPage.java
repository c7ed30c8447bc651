package unnamed;

/**
 * One chunk of a bucket listing: the objects, the common prefixes ("folders") and the key to
 * continue after (null when the listing is complete).
 */
public class ListingPage {
	private final ObjectMetadata[] objects;
	private final String[] commonPrefixes;
	private final String priorLastKey;

	public ListingPage(ObjectMetadata[] objects, String[] commonPrefixes, String priorLastKey) {
		this.objects = objects;
		this.commonPrefixes = commonPrefixes == null ? new String[0] : commonPrefixes;
		this.priorLastKey = priorLastKey;
	}

	public ObjectMetadata[] getObjects() {
		return objects;
	}

	public String[] getCommonPrefixes() {
		return commonPrefixes;
	}

	public String getPriorLastKey() {
		return priorLastKey;
	}
}
