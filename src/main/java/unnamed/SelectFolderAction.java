package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Select a directory to browse.
 */
public final class SelectFolderAction extends BaseAction
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected SelectFolderAction(FilePanel browser)
	{
		super(StringUtil.tran("Select a Folder"), AppContext.selectFolderIcon, StringUtil.tran("Select a Folder"), null, null);

		this.browser = browser;
	}

	/**
	 * Browse for a local directory.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// The pane is activated first, even when no chooser is shown.
		browser.activatePane();

		// Acts only for a local browser on a supported desktop. Otherwise nothing happens.
		if (!browser.isRemote() && Environment.isDesktop())
		{
			if (Environment.isSupported())
			{
				FileChooser chooser = new FileChooser(AppContext.getInstance().getMainFrame());
				chooser.setMode(1);

				if (chooser.showOpenDialog(AppContext.getInstance().getMainFrame()) == 0)
				{
					// A null selection leaves the current folder unchanged. A local browser is
					// assumed to be a BrowserView.
					if (chooser.getSelectedFile() != null)
					{
						((BrowserView)browser).setCurrentFolder(RemoteFile.fromPath(
							chooser.getSelectedFile().getAbsolutePath()));
					}
				}
			}
		}
	}

	/**
	 * Return whether this action is enabled.
	 *
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		return browser.hasDirectory();
	}
}
