package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Progress of the part hashing that precedes a Glacier part upload: stops the hashing once the
 * transfer of the file system is canceled.
 */
final class GlacierHashProgressListener implements ProgressWindow {

	private static final Log log = LogFactory.getLog(GlacierHashProgressListener.class);

	private final GlacierFileSystem fileSystem;

	GlacierHashProgressListener(GlacierFileSystem fileSystem) {
		this.fileSystem = fileSystem;
	}

	@Override
	public void update(RemoteFile file) {
		TransferProgress progress = this.fileSystem.progress;
		if (progress != null && progress.getAborted()) {
			throw GlacierHashProgressListener.<RuntimeException>rethrow(new UserCanceledException("User canceled"));
		}
	}

	@Override
	public void onFailure(RemoteFile file, Exception e) {
		log.warn("Hashing failed" + (file != null ? " for " + file.getPath() : ""), e);
	}

	@Override
	public void onMessage(String message) {
		log.debug(message);
	}

	@Override
	public void onSkip(RemoteFile file) {
	}

	@Override
	public void finish(boolean success) {
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
