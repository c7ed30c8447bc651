/*
 * Action that calls paste on the owning bookmark tree panel when fired, giving the base action
 * translated text, no icon and the P key code.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class PasteAction2 extends BaseAction {
	private BookmarkTreePanel owner;

	protected PasteAction2(BookmarkTreePanel owner) {
		super(StringUtil.tran("Paste"), null, StringUtil.tran("Paste the node"), new Integer(
				KeyEvent.VK_P), "bookmark_paste_node");
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.paste();
	}
}
