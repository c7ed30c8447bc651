package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * The tool bar action for the directory navigation history.
 */
public final class HistoryAction extends BaseAction
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected HistoryAction(FilePanel browser)
	{
		super(StringUtil.tran("History"), AppContext.historyIcon, StringUtil.tran("History"), null, "history");

		this.browser = browser;
	}

	/**
	 * Does nothing; the history menu is shown by the mouse adapter of the tool bar button.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
	}

	/**
	 * Return whether this action is enabled.
	 *
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		// Enabled with a current folder or an active filter. The mouse adapter still opens the
		// menu only when a folder is selected.
		if (browser.getSelectedFile() != null || browser.isFilterActive())
		{
			return true;
		}

		return false;
	}
}
