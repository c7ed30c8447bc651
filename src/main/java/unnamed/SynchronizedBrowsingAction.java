/*
 * Toggles synchronized browsing in its owning panel. The label carries PRO_PREFIX in an unlicensed
 * app, and enablement depends on the license and on the panel's state.
 */
package unnamed;

import static resources.bundle.StringUtil.PRO_PREFIX;
import static resources.bundle.StringUtil.tran;

public final class SynchronizedBrowsingAction extends BaseAction
{
	private FilePanel owner = null;
	// ----------------------------------------------------------------------
	protected SynchronizedBrowsingAction(FilePanel owner)
	{
		super((!AppContext.getApp().licensed ? PRO_PREFIX : "") + tran("Synchronized Browsing"),
			  null,
			  tran("Synchronized Browsing"),
			  null, "synchronized_browsing");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		owner.toggleSyncBrowsing();
	}
	// ----------------------------------------------------------------------
	@Override
	public final boolean isEnabled()
	{
        // Disabled unless the app is licensed. When licensed, the panel still needs either a
        // selected entry or an active filter.
        if (!AppContext.getApp().licensed)
            return false;
		else if (owner.getSelectedEntry()==null && !owner.isFilterActive())
			return false;
		return true;
	}
	// --------------------------------------------------------------------------------------------
}
