package unnamed;

/**
 * What a worker learns while running a queue item: the bytes moved, the time taken and
 * the result of the optional checksum check. Handed to the log line of the item.
 */
public class TransferMonitor {

	public long bytes;
	public long startTime = System.currentTimeMillis();
	public long endTime;
	/** null when no checksum was checked, else whether it matched */
	public Boolean crcMatched;

	public final long getElapsed() {
		return (endTime > 0 ? endTime : System.currentTimeMillis()) - startTime;
	}

	public String toString() {
		return bytes + " bytes in " + getElapsed() + " ms" + (crcMatched == null ? "" : crcMatched.booleanValue() ? ", CRC OK" : ", CRC mismatch");
	}
}
