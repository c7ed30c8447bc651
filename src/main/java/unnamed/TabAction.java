/*
 * Opens a new tab through its owning panel; the label and tooltip are both the translated "Tab".
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

public final class TabAction extends BaseAction
{
	private FilePanel owner = null;
	// ----------------------------------------------------------------------
	protected TabAction(FilePanel owner)
	{
		super(tran("Tab"), null, tran("Tab"), null, "tab");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// owner must be non-null; the panel decides what the new tab shows.
		owner.openNewTab();
	}
	// --------------------------------------------------------------------------------------------
}
