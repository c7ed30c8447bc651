package unnamed;

/**
 * Receives the progress of an operation that walks over files
 * (implemented by ProgressDialog and FolderSync).
 */
public interface ProgressWindow {
	/**
	 * Called for each file being worked on (also repeatedly while waiting);
	 * throws UserCanceledException (undeclared) once the user has canceled.
	 */
	public void update(RemoteFile file);

	/**
	 * Same as {@link #update(RemoteFile)}: the operation is at the given file.
	 */
	public default void onSuccess(RemoteFile file) {
		update(file);
	}

	/** The operation failed on the given file (null if not file-specific). */
	public void onFailure(RemoteFile file, Exception e);

	/** A message line, e.g. "ok name". */
	public void onMessage(String message);

	/** The given file was skipped. */
	public void onSkip(RemoteFile file);

	/** The operation has ended. */
	public void finish(boolean success);
}
