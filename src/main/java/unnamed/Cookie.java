package unnamed;

import java.util.Date;

/**
 * A CloudFront download distribution (program model of jets3t's
 * cloudfront.Distribution); {@link FolderItem} is a streaming one.
 */
public class Cookie {
	public String id;
	/** Same as {@link #id}. */
	public String name;
	/** Same as {@link #id}. */
	public String objectPath;
	/** "Deployed" or "InProgress". */
	public String status;
	public Date lastModified;
	public Long inProgressInvalidationBatches;
	public String domainName;
	public DistributionConfig config;

	public Cookie(String id, String status, Date lastModified, Long inProgressInvalidationBatches, String domainName,
			DistributionConfig config) {
		this.id = id;
		this.name = id;
		this.objectPath = id;
		this.status = status;
		this.lastModified = lastModified;
		this.inProgressInvalidationBatches = inProgressInvalidationBatches;
		this.domainName = domainName;
		this.config = config;
	}

	public boolean isDeployed() {
		return "Deployed".equals(status);
	}

	public String toString() {
		return domainName != null ? domainName : id;
	}
}
