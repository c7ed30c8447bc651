/*
 * Opens a new shell console window through its owning panel, with a translated label and tooltip.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

public final class ShellConsoleAction extends BaseAction
{
	private FilePanel owner = null;
	// ----------------------------------------------------------------------
	protected ShellConsoleAction(FilePanel owner)
	{
		super(tran("New Shell Console"),
			  null,
			  tran("Open a new shell console window"),
			  null, "shell");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// owner must be non-null; the panel handles creating the console.
		owner.openShellConsole();
	}
	// --------------------------------------------------------------------------------------------
}
