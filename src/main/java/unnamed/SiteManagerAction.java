/*
 * Opens the site manager settings for one site in one mode, both fixed at construction. The panel
 * passed to the constructor is not stored.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

import java.awt.event.KeyEvent;

public final class SiteManagerAction extends BaseAction
{
	private int mode = 0;
	private Site site = null;
	// ----------------------------------------------------------------------
	protected SiteManagerAction(FilePanel owner, Site site, int mode)
	{
		super(tran("Site Manager")+"...", null, tran("Open the site manager"), new Integer(KeyEvent.VK_S), null);
		this.site = site;
		this.mode = mode;
    }
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
        AppContext.getApp();
        // The site and mode are passed unchanged to the static MainFrame method, which decides
        // what each mode value does.
        MainFrame.showSiteSettings(site, mode);
	}
	// ----------------------------------------------------------------------
}
