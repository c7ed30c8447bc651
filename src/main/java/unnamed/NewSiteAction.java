/*
 * Action that calls createSite on the owning bookmark tree panel when fired, giving the base
 * action translated text, no icon and the S key code.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class NewSiteAction extends BaseAction {

    private BookmarkTreePanel owner;

    protected NewSiteAction(BookmarkTreePanel owner) {
        super(StringUtil.tran("New Site"), null, StringUtil.tran("Create new site"), new Integer(
                KeyEvent.VK_S), "bookmark_create_site");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.createSite();
    }
}
