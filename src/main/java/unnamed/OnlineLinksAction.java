package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/** Sites > Online Bookmarks > Retrieve: replaces the site list with the one committed online. Pro. */
public final class OnlineLinksAction extends BaseAction {
	private final MainFrame frame;

	protected OnlineLinksAction(MainFrame frame) {
		super((AppContext.getInstance().proVersion ? "" : StringUtil.PRO_PREFIX) + StringUtil.tran("Retrieve") + "...", null,
				StringUtil.tran("Retrieve the bookmarks"), null, "bookmarks_retrieve");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent event) {
		OnlineBookmarksAction.retrieve(this.frame);
	}
}
