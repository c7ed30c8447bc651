/*
 * Menu action with the site manager icon and the integer 83 that opens site settings through the
 * static MainFrame.showSiteSettings.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SiteManagerAction2 extends BaseAction
{
    /**
     * The constructor always sets site to null and index to 0, so each firing calls
     * showSiteSettings(null, 0).
     */
    private int index = 0;
    private Site site = null;
    private MainFrame frame;

    protected SiteManagerAction2(MainFrame mainframe, Site site1, int i)
    {
        super((new StringBuilder()).append(StringUtil.tran("Site Manager")).append("...").toString(), AppContext.siteManagerIcon, StringUtil.tran("Open the site manager"), new Integer(83), "site_manager");
        frame = mainframe;
        site = null;
        index = 0;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        MainFrame.showSiteSettings(site, index);
    }
}
