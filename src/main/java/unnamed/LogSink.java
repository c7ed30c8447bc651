package unnamed;

/**
 * Shows the transfer log lines of finished queue items in the log panel of the main
 * window, their columns separated by the given character.
 */
public final class LogSink {

	private final char separator;

	public LogSink(char separator) {
		this.separator = separator;
	}

	public final void append(String line) {
		if (line == null) {
			return;
		}
		LogPanel panel = AppContext.getInstance().getLogPanel();
		if (panel != null) {
			panel.append(line.replace('\t', separator));
		}
	}
}
