package unnamed;

/**
 * Limits how much of a transfer may be read next (see TransferProgress).
 */
public interface FlowControl {

	/**
	 * @param size bytes already read
	 * @param ceiling the most the caller wants to read
	 * @return how many bytes may be read now
	 */
	long availableWindow(long size, long ceiling);
}
