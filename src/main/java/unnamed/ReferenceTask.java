package unnamed;

/**
 * A queue entry that other items refer to by its task id (a TaskGroup): the parent of a
 * folder's items or of the parts of a split transfer.
 */
public class ReferenceTask extends TransferTask {

	/** the item the referring items were made from (e.g. the multipart upload root) */
	TransferTask sourceTask;

	/** The id the referring items carry. */
	public final Integer getReferenceId() {
		return getTaskId();
	}
}
