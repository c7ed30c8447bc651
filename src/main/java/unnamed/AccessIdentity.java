package unnamed;

/** A CloudFront origin access identity: its id, its S3 canonical user id and its comment. */
public class AccessIdentity {
	/** The identity's configuration as sent to the service. */
	public static class Config {
		public String callerReference;
		public String comment;

		public Config(String callerReference, String comment) {
			this.callerReference = callerReference;
			this.comment = comment;
		}
	}

	public String id;
	public String canonicalUserId;
	public String comment;
	public Config config;

	public AccessIdentity(String id, String canonicalUserId, String callerReference, String comment) {
		this.id = id;
		this.canonicalUserId = canonicalUserId;
		this.comment = comment;
		this.config = new Config(callerReference, comment);
	}

	public String toString() {
		return id;
	}
}
