/*
 * Action that calls duplicate on the owning bookmark tree panel when fired, giving the base action
 * translated text and no icon.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class DuplicateAction extends BaseAction {

    private BookmarkTreePanel owner;

    protected DuplicateAction(BookmarkTreePanel owner) {
        // The C key code here is the same value NewCategoryAction passes, so both actions carry
        // one mnemonic.
        super(StringUtil.tran("Duplicate"), null, StringUtil.tran("Duplicate selected node"),
                new Integer(KeyEvent.VK_C), "bookmark_deplicate_node");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.duplicate();
    }
}
