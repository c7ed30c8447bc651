package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Action to lock the selected resources of a remote directory.
 */
public final class LockAction extends BaseAction
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected LockAction(FilePanel browser)
	{
		super(StringUtil.tran("Lock"), null, null, null, "resource_lock");

		this.browser = browser;
	}

	/**
	 * Lock the selected resources if the browser shows a remote directory.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// A remote browser is cast to RemoteDirectoryPanel. A local browser ignores the action.
		if (browser.isRemote())
		{
			((RemoteDirectoryPanel)browser).getDirectoryModel().lock();
		}
	}
}
