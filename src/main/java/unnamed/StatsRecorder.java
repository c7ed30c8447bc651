package unnamed;

/**
 * Adds a finished queue item to the transfer statistics (the session's and its site's).
 */
public final class StatsRecorder {

	private StatsRecorder() {
	}

	public static void record(TransferTask task, TransferStats stats) {
		if (task.getSourceField() == null && task.getTargetField() == null) {
			return;
		}
		StatsAggregator.accumulate(task, stats);
	}
}
