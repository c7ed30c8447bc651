package unnamed;

/**
 * Samples of the transfer speed for the speed monitor: the download limit
 * (0 when none is obeyed) and the current speed, in KB/s.
 */
public class SpeedModel implements MonitorPanel.Model {
	public long[] sample() {
		GlobalOptions options = GlobalOptions.getInstance();
		long limit = options.isObeyDownloadLimit() ? options.getDownloadSpeedLimit() : 0;
		StatusPanel status = AppContext.getInstance().getStatusPanel();
		long current = status != null ? (long) (status.getSpeed() / 1024) : 0;
		return new long[] { limit, current };
	}
}
