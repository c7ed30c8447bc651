package unnamed;

/** A file operation (split) was stopped: canceled by the user. */
public class FileException extends RuntimeException {
	public FileException(String message) {
		super(message);
	}
}
