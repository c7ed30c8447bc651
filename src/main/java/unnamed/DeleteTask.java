package unnamed;

/**
 * A queued delete of a remote file or folder (run through DeleteOperation).
 */
public class DeleteTask extends TransferTask {

	public DeleteTask() {
		setType((short) 2);
	}
}
