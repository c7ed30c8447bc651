package unnamed;

import org.jets3t.service.S3ServiceException;
import org.jets3t.service.ServiceException;

/**
 * Error of the S3 / Google Storage service layer ({@link S3Service}). It is a jets3t
 * S3ServiceException, so callers may catch either name; response and error codes of the
 * wrapped jets3t exception are kept.
 */
public class S3Exception extends S3ServiceException {
	public S3Exception(String message) {
		super(message);
	}

	public S3Exception(ServiceException cause) {
		super(cause);
	}

	/** Wraps any jets3t service error (or returns it if it is one already). */
	static S3Exception wrap(ServiceException e) {
		return (e instanceof S3Exception) ? (S3Exception) e : new S3Exception(e);
	}
}
