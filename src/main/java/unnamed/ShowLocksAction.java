package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Action to show all the locks.
 */
public final class ShowLocksAction extends BaseAction
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected ShowLocksAction(FilePanel browser)
	{
		super(StringUtil.tran("Show Locks"), null, null, null, "resource_locks");

		this.browser = browser;
	}

	/**
	 * Show the locks if the browser shows a remote directory.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// A remote browser is cast to RemoteDirectoryPanel. A local browser ignores the action.
		if (browser.isRemote())
		{
			((RemoteDirectoryPanel)browser).getDirectoryModel().showLocks();
		}
	}
}
