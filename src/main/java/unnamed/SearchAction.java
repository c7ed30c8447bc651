/*
 * Starts a file search in the panel given at construction or, for the main menu's instance, in the
 * panel that is active when the action runs. Searching a remote panel requires a licensed app,
 * while a local panel can always be searched.
 */
package unnamed;

import static resources.bundle.StringUtil.PRO_PREFIX;
import static resources.bundle.StringUtil.tran;

public final class SearchAction extends BaseAction
{
	private FilePanel owner = null;
	// ----------------------------------------------------------------------
	protected SearchAction(FilePanel owner)
	{
		// The label gets PRO_PREFIX only for a remote panel in an unlicensed app; the main menu
		// label never has it.
		super((owner.isRemote() && !AppContext.getApp().licensed ? PRO_PREFIX : "") + tran("Search") + "...", AppContext.searchIcon, null, null, "search");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	/** The Search item of the main menu: searches in the active pane. */
	protected SearchAction(MainFrame frame)
	{
		super(tran("Search") + "...", AppContext.searchIcon, null, null, "search");
	}
	// ----------------------------------------------------------------------
	private FilePanel pane()
	{
		return owner != null ? owner : (FilePanel) AppContext.getInstance().getActivePanel();
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		FilePanel pane = pane();
		// isEnabled is checked again here, so a disabled action does nothing even if it is
		// triggered.
		if (pane != null && isEnabled())
			pane.searchFiles();
	}
	// ----------------------------------------------------------------------
    @Override
    public final boolean isEnabled()
    {
    	FilePanel pane = pane();
    	// Only the main menu instance can get here without a panel; it stays enabled, and
    	// actionPerformed then does nothing.
    	if (pane == null)
    		return owner == null;
    	if (!pane.isRemote() || AppContext.getApp().licensed)
    		return true;
    	else
    		return false;
    }
	// --------------------------------------------------------------------------------------------
}
