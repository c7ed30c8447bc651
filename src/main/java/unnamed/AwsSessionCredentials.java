package unnamed;

/**
 * AWS credentials with the DevPay user and product tokens; {@link S3Service} sends the tokens
 * with each request.
 */
public class AwsSessionCredentials extends AwsCredentials {
	public final String userToken;
	public final String productToken;

	public AwsSessionCredentials(String accessKey, String secretKey, String userToken, String productToken) {
		super(accessKey, secretKey);
		this.userToken = userToken;
		this.productToken = productToken;
	}
}
