package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;

import resources.bundle.StringUtil;

/**
 * A right click on the Queue button of a file pane offers the "Queue to" targets: the
 * folder of the other pane, its bookmarks and its browse history.
 */
final class QueueMouseAdapter extends MouseAdapter {

	private final FilePanel browser;

	QueueMouseAdapter(FilePanel browser) {
		this.browser = browser;
	}

	public final void mousePressed(MouseEvent e) {
		maybeShow(e);
	}

	public final void mouseReleased(MouseEvent e) {
		maybeShow(e);
	}

	private void maybeShow(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		FilePanel otherPane = (FilePanel) AppContext.getInstance().getActivePane();
		RemoteFile otherDirectory = otherPane == null ? null : otherPane.getCurrentFile();
		if (otherDirectory == null) {
			return;
		}
		JPopupMenu menu = new JPopupMenu(StringUtil.tran("Queue to"));
		menu.add(new QueueToAction(browser, otherDirectory));
		List bookmarks = otherDirectory.getNodeInfo().getBookmarks();
		if (!bookmarks.isEmpty()) {
			menu.addSeparator();
			for (int i = 0; i < bookmarks.size(); i++) {
				String path = (String) bookmarks.get(i);
				RemoteFile target = otherDirectory.isLocalFile() ? RemoteFile.fromPath(path)
						: FtpFile.forSite((Site) otherDirectory.getNodeInfo(), path);
				if (target != null) {
					menu.add(new QueueToAction(browser, target));
				}
			}
		}
		List history = otherDirectory.getNodeInfo().getHistory();
		if (!history.isEmpty()) {
			menu.addSeparator();
			for (int i = history.size() - 1; i >= 0; i--) {
				menu.add(new QueueToAction(browser, (RemoteFile) history.get(i)));
			}
		}
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
