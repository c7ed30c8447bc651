/*
 * Action that calls delete on the owning bookmark tree panel when fired, giving the base action
 * translated text, no icon and the D key code.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class DeleteAction4 extends BaseAction {
	private BookmarkTreePanel owner;

	protected DeleteAction4(BookmarkTreePanel owner) {
		super(StringUtil.tran("Delete"), null, StringUtil.tran("Delete selected node"), new Integer(
				KeyEvent.VK_D), "bookmark_delete_node");
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.delete();
	}
}
