/*
 * Action that, when fired, calls apply on the bookmark tree panel it was built with, giving the
 * base action translated "Apply" text, no icon and the A key code.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class ApplyAction extends BaseAction {
	private BookmarkTreePanel owner;

	protected ApplyAction(BookmarkTreePanel owner) {
		super(StringUtil.tran("Apply"), null, StringUtil.tran("Apply changes"), new Integer(
				KeyEvent.VK_A), "bookmark_apply");
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.apply();
	}
}
