package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Create a new tab in the file browser window.
 */
public final class NewTabAction extends BaseAction
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected NewTabAction(FilePanel browser)
	{
		super(StringUtil.tran("New Tab"), AppContext.newTabIcon, StringUtil.tran("New Tab"), null, "new_tab_popup");

		this.browser = browser;
	}

	/**
	 * Open a new tab.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Opens a tab regardless of the current selection.
		browser.openNewTab();
	}
}
