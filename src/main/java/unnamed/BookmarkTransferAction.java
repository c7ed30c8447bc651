package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/** Sites > Import/Export: copies the site list from or to a file. */
public final class BookmarkTransferAction extends BaseAction {
	private final MainFrame frame;

	protected BookmarkTransferAction(MainFrame frame) {
		super(StringUtil.tran("Import/Export") + "...", null, StringUtil.tran("Import or export the sites"), null,
				"bookmarks_transfer");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent event) {
		new BookmarkTransferDialog(this.frame, true).setVisible(true);
	}
}
