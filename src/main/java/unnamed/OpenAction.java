package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Open a file.
 */
public final class OpenAction extends BaseAction
{
	private RemoteFile file = null;
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 * @param file The remote file to open.
	 */
	protected OpenAction(FilePanel browser, RemoteFile file)
	{
		// The pro prefix applies only to a remote browser without pro, matching isEnabled.
		super((browser.isRemote() && !AppContext.getInstance().pro ? StringUtil.PRO_PREFIX : "") +
			StringUtil.tran("Open"), null, null, null, "open");

		this.browser = browser;
		this.file = file;
	}

	/**
	 * Open the file in the file browser.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		browser.openFile(file);
	}

	/**
	 * Return whether this action is enabled.
	 *
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		// Opening remote files needs pro.
		if (browser.isRemote() && !AppContext.getInstance().pro)
		{
			return false;
		}
		else
		{
			// Special files cannot be opened. A null file leaves the action enabled.
			if (file != null && file.isSpecial())
			{
				return false;
			}

			return true;
		}
	}
}
