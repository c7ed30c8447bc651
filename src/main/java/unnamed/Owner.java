package unnamed;

/**
 * The owner of the account the S3 session is logged in with.
 */
public class Owner extends S3Owner {
	public Owner(String id, String displayName) {
		super(id, displayName);
	}
}
