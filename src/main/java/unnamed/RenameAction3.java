/*
 * Action that calls rename on the owning bookmark tree panel when fired, giving the base action
 * translated text, no icon and the R key code.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class RenameAction3 extends BaseAction {
	private BookmarkTreePanel owner;

	protected RenameAction3(BookmarkTreePanel owner) {
		super(StringUtil.tran("Rename"), null, StringUtil.tran("Rename selected node"), new Integer(
				KeyEvent.VK_R), "bookmark_rename_node");
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.rename();
	}
}
