package unnamed;

/**
 * Measures how long a step takes, for timing logs: set {@link #start} (or
 * {@link #startTime}) and read {@link #elapsed()}.
 */
public class ElapsedTimer {
	public long start = System.currentTimeMillis();
	public long startTime = start;

	/** @return the time since the later of the two start marks, e.g. "12 ms" */
	public String elapsed() {
		return (System.currentTimeMillis() - Math.max(start, startTime)) + " ms";
	}
}
