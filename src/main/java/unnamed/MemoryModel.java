package unnamed;

/**
 * Samples of the Java heap for the memory monitor: allocated and used, in K.
 */
public class MemoryModel implements MonitorPanel.Model {
	public long[] sample() {
		Runtime runtime = Runtime.getRuntime();
		long total = runtime.totalMemory() / 1024;
		long used = total - runtime.freeMemory() / 1024;
		return new long[] { total, used };
	}
}
