package unnamed;

/**
 * The program's general checked exception for file-system and protocol
 * operations (FTP, S3, Glacier ...); despite its name not specific to CloudFront.
 */
public class CloudFrontException extends Exception {
	/** Reply code of the failed request (e.g. the HTTP status), 0 if unknown. */
	public int code;
	/** HTTP status of the failed request, 0 if unknown. */
	public int statusCode;

	public CloudFrontException(String message) {
		super(message);
	}
}
