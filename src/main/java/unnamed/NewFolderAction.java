package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Create a new directory in the file browser.
 */
public final class NewFolderAction extends BaseAction
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected NewFolderAction(FilePanel browser)
	{
		super(StringUtil.tran("New Folder"), AppContext.newFolderIcon, StringUtil.tran("New Folder"), null, "new_folder");

		this.browser = browser;
	}

	/**
	 * Create a new directory in the file browser.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		browser.createFolder();
	}

	/**
	 * Return whether this action is enabled.
	 *
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		// A remote browser needs an online RemoteDirectoryPanel. A read-only current folder also
		// disables the action. A local browser without a current folder stays enabled.
		if ((browser.isRemote() && !(browser instanceof RemoteDirectoryPanel && ((RemoteDirectoryPanel) browser).isOnline())) ||
			(browser.getSelectedFile() != null && !browser.getSelectedFile().isWritable()))
		{
			return false;
		}

		return true;
	}
}
