/*
 * Action that calls cut on the owning bookmark tree panel when fired, giving the base action
 * translated text, no icon and the U key code.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class CutAction2 extends BaseAction {
	private BookmarkTreePanel owner;

	protected CutAction2(BookmarkTreePanel owner) {
		super(StringUtil.tran("Cut"), null, StringUtil.tran("Cut selected node"), new Integer(
				KeyEvent.VK_U), "bookmark_cut_node");
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.cut();
	}
}
