package unnamed;

/**
 * A file pane (implemented by FilePanel), as the application tracks its active
 * and focused panes.
 */
public interface BandwidthLimiter {
	/**
	 * Shows the pane as inactive, because another pane took the focus.
	 */
	public void deactivate();
}
