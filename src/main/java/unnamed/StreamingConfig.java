package unnamed;

/** The configuration of a streaming (RTMP) distribution; its signers apply to the whole distribution. */
public class StreamingConfig extends DistributionConfig {
	/** AWS account numbers allowed to sign URLs ("self" for the owner). */
	public String[] signers;

	public StreamingConfig(Origin[] origins, String callerReference, String[] cnames, String comment, boolean enabled,
			LoggingSettings logging, String[] signers) {
		super(origins, callerReference, cnames, comment, enabled, logging, null, null, null);
		this.signers = signers;
	}

	public boolean isStreaming() {
		return true;
	}
}
