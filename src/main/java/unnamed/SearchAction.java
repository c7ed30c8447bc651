package unnamed;

import static resources.bundle.StringUtil.PRO_PREFIX;
import static resources.bundle.StringUtil.tran;

public final class SearchAction extends BaseAction
{
	private FilePanel owner = null;
	// ----------------------------------------------------------------------
	protected SearchAction(FilePanel owner)
	{
		super((owner.isCanceled() && !AppContext.getApp().licensed ? PRO_PREFIX : "") + tran("Search") + "...", AppContext.searchIcon, null, null, "search");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		owner.searchFiles();
	}
	// ----------------------------------------------------------------------
    @Override
    public final boolean isEnabled()
    {
    	if (!owner.isCanceled() || AppContext.getApp().licensed)
    		return true;
    	else
    		return false;
    }
	// --------------------------------------------------------------------------------------------
}
