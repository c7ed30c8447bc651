package unnamed;

/** Names the log category of directory synchronization ("unnamed.SyncLogging"). */
public final class SyncLogging {
	private SyncLogging() {
	}
}
