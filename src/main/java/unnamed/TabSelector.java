package unnamed;

/**
 * Handles the close button of a tab.
 */
public interface TabSelector {
	/**
	 * Closes the tab at the index.
	 *
	 * @return true when it was closed
	 */
	public boolean selectTabAt(int tabIndex);
}
