package unnamed;

import org.jets3t.service.security.AWSCredentials;

/**
 * An AWS access key and secret key, usable with jets3t (S3, CloudFront) and with the AWS SDK
 * (Glacier, SNS, SQS).
 */
public class AwsCredentials extends AWSCredentials implements com.amazonaws.auth.AWSCredentials {
	public AwsCredentials(String accessKey, String secretKey) {
		super(accessKey, secretKey);
	}

	public String getAWSAccessKeyId() {
		return getAccessKey();
	}

	public String getAWSSecretKey() {
		return getSecretKey();
	}
}
