/*
 * Action that reveals the owning panel's search bar when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class SearchAction2 extends BaseAction {
	private BookmarkTreePanel owner;

	protected SearchAction2(BookmarkTreePanel owner) {
		super(StringUtil.tran("Search") + "...", null, null, new Integer(KeyEvent.VK_F), "bookmark_search_site");
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// The field is focused only after the panel is shown, so typing goes straight into the
		// query.
		owner.searchPanel.setVisible(true);
		owner.searchPanel.searchField.requestFocus();
	}
}
