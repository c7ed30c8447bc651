/*
 * Labelled as URL, this action calls the owning panel's showProperties. It is enabled only in a
 * licensed app with a suitable table selection, and the label carries PRO_PREFIX when the app is
 * unlicensed.
 */
package unnamed;

import static resources.bundle.StringUtil.PRO_PREFIX;
import static resources.bundle.StringUtil.tran;

public final class UrlAction extends BaseAction
{
	private FilePanel owner = null;
	// ----------------------------------------------------------------------
	protected UrlAction(FilePanel owner)
	{
		super((AppContext.getApp().licensed ? "" : PRO_PREFIX) + tran("URL")+"...", null, null, null, "url");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		owner.showProperties();
	}
	// ----------------------------------------------------------------------
	@Override
	public final boolean isEnabled()
	{
		if (!AppContext.getApp().licensed)
			return false;
		// JTable.getSelectedRow returns -1 when nothing is selected. This check needs an index
		// above 0, so a selection whose lead row is row 0 leaves the action disabled.
		if (owner.fileTable!=null && owner.fileTable.getSelectedRow()>0)
			return true;
		return false;
	}
	// --------------------------------------------------------------------------------------------
}
