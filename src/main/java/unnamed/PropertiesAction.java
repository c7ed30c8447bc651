package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Show a dialog to set attributes of the file.
 */
public final class PropertiesAction extends BaseAction
{
	private boolean queued = false;
	private FilePanel browser;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 * @param queued Whether to apply changes to the selected files.
	 */
	protected PropertiesAction(FilePanel browser, boolean queued)
	{
		super((queued ? StringUtil.tran("Change Properties") : StringUtil.tran("Properties")) + "...", null,
			StringUtil.tran("Show the properties of the selected files"), null, queued ? "queue_change_properties" : "properties");

		this.browser = browser;
		this.queued = queued;
	}

	/**
	 * The Properties item of the main menu: shows the properties of the files selected in the active pane.
	 *
	 * @param frame The main window.
	 */
	protected PropertiesAction(MainFrame frame)
	{
		// This constructor leaves browser null and queued false. actionPerformed and isEnabled
		// then fall back to the main window and the active pane.
		super(StringUtil.tran("Properties") + "...", null,
			StringUtil.tran("Show the properties of the selected files"), null, "properties");
	}

	/**
	 * Popup the properties window when clicked.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (browser == null)
		{
			MainFrame.showProperties();
			return;
		}
		// Mode 0 is passed for both the plain and the queued variant.
		browser.showDialogForSelection(queued, 0);
	}

	/**
	 * Return whether this action is enabled.
	 *
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		// The queued variant needs pro.
		if (queued && !AppContext.getInstance().pro)
		{
			return false;
		}
		else
		{
			// Without its own browser, the action uses the active pane, which must be a FilePanel
			// for the cast. At least one selected row is required.
			FilePanel pane = browser != null ? browser : (FilePanel) AppContext.getInstance().getActivePanel();
			if (pane == null || pane.fileTable == null || pane.fileTable.getSelectedRow() < 0)
			{
				return false;
			}

			return true;
		}
	}
}
