/*
 * Unlocks the directory model of a remote panel; on a local panel the action does nothing.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

public final class UnlockAction extends BaseAction
{
	private FilePanel owner = null;
	// ----------------------------------------------------------------------
	protected UnlockAction(FilePanel owner)
	{
		super(tran("Unlock"), null, null, null, "resource_unlock");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (owner.isRemote())
		{
			// The cast requires every remote panel to be a RemoteDirectoryPanel; any other remote
			// panel type throws ClassCastException.
			RemoteDirectoryPanel remoteTable = (RemoteDirectoryPanel)owner;
			remoteTable.getDirectoryModel().unlock();
		}
	}
	// --------------------------------------------------------------------------------------------
}
