package unnamed;

import org.jets3t.service.CloudFrontServiceException;

/**
 * Unchecked error of the CloudFront service layer; wraps jets3t's CloudFrontServiceException.
 */
public class CloudServiceException extends RuntimeException {
	/** The service's error message (or the exception message when there is none). */
	public String errorMessage;
	/** HTTP status of the failed request, 0 if unknown. */
	public int responseCode;
	/** The service's error code, or null. */
	public String errorCode;

	public CloudServiceException(String message) {
		super(message);
		errorMessage = message;
	}

	public CloudServiceException(CloudFrontServiceException cause) {
		super(cause.getErrorMessage() != null ? cause.getErrorMessage() : cause.getMessage(), cause);
		errorMessage = getMessage();
		responseCode = cause.getResponseCode();
		errorCode = cause.getErrorCode();
	}
}
