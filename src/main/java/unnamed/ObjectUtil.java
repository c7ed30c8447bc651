package unnamed;

import org.jets3t.service.model.StorageBucket;

/**
 * An S3 / Google Storage bucket as the file systems know it, with the S3 location constants.
 */
public class ObjectUtil extends BucketBase {
	/** Selectable S3 locations: label, location constraint (null = US Standard). */
	public static final String[][] S3_LOCATIONS = {
		{"US Standard", null},
		{"US West (N. California)", "us-west-1"},
		{"US West (Oregon)", "us-west-2"},
		{"EU (Ireland)", "EU"},
		{"EU (Frankfurt)", "eu-central-1"},
		{"Asia Pacific (Singapore)", "ap-southeast-1"},
		{"Asia Pacific (Sydney)", "ap-southeast-2"},
		{"Asia Pacific (Tokyo)", "ap-northeast-1"},
		{"South America (Sao Paulo)", "sa-east-1"},
	};

	/** True once the location was asked from the service. */
	public boolean detailsLoaded;

	public ObjectUtil(String name) {
		super(name);
	}

	/** Converts a jets3t bucket. */
	static ObjectUtil from(StorageBucket bucket) {
		ObjectUtil b = new ObjectUtil(bucket.getName());
		b.creationDate = bucket.getCreationDate();
		b.owner = S3Owner.from(bucket.getOwner());
		if (bucket.getLocation() != null) {
			b.setLocation(bucket.getLocation());
		}
		return b;
	}

	public void setLocation(String location) {
		this.location = location;
		detailsLoaded = true;
	}

	/** The location constraint for a label of {@link #S3_LOCATIONS} (or a constraint itself). */
	public static String toLocationConstraint(Object label) {
		if (label == null) {
			return null;
		}
		for (String[] loc : S3_LOCATIONS) {
			if (loc[0].equals(label) || label.equals(loc[1])) {
				return loc[1];
			}
		}
		String s = label.toString().trim();
		return s.length() == 0 ? null : s;
	}

	/** Host name of the static website of a bucket in the given location. */
	public static String getWebsiteEndpoint(Object bucketName, Object location) {
		String region = location == null ? "" : location.toString();
		if (region.length() == 0 || "US".equals(region)) {
			region = "us-east-1";
		} else if ("EU".equals(region)) {
			region = "eu-west-1";
		}
		return bucketName + ".s3-website-" + region + ".amazonaws.com";
	}
}
