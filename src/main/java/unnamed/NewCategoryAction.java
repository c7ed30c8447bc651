/*
 * Action that calls createCategory on the owning bookmark tree panel when fired, giving the base
 * action translated text, no icon and the C key code.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class NewCategoryAction extends BaseAction {

    private BookmarkTreePanel owner;

    protected NewCategoryAction(BookmarkTreePanel owner) {
        super(StringUtil.tran("New Category"), null, StringUtil.tran("Create new category"),
                new Integer(KeyEvent.VK_C), "bookmark_create_category");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.createCategory();
    }
}
