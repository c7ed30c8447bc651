/*
 * Renames the selected entry in its panel and passes along the remote flag given at construction.
 * Whether the action is enabled is decided by the panel each time.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

public final class RenameAction2 extends BaseAction
{
	private FilePanel owner = null;
	private boolean remote = false;
	// --------------------------------------------------------------------------------------------
	protected RenameAction2(FilePanel panel, boolean remote)
	{
		super(tran("Rename"), null, tran("Rename_the_selected_file"), null, "rename");
		this.owner = panel;
		this.remote = remote;
	}
	// --------------------------------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		owner.renameSelected(remote);
    }
	// --------------------------------------------------------------------------------------------
	@Override
	public final boolean isEnabled()
	{
		// Asks the panel on every isEnabled call, so the action follows the panel's current state
		// rather than a stored value.
		return owner.isRenameAllowed();
	}
	// --------------------------------------------------------------------------------------------
}
