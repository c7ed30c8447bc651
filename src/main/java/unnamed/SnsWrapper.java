package unnamed;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.sns.AmazonSNSClient;

/**
 * The SNS client of the Glacier job notification: the AWS SDK client with the program's connection
 * settings and its end point given as a host.
 */
public class SnsWrapper extends AmazonSNSClient {

	public SnsWrapper(AWSCredentialsProvider credentials, Config config) {
		super(credentials, GlacierClient.toClientConfiguration(config));
	}

	/** Sets the end point: a host (e.g. sns.us-east-1.amazonaws.com), host:port or a URL. */
	public void setPrefix(String endpoint) {
		setEndpoint(endpoint);
	}
}
