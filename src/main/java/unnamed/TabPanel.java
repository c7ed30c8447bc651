package unnamed;

import java.awt.event.ActionEvent;
import java.util.Comparator;

import resources.bundle.StringUtil;

/**
 * New Local Tab / New Remote Tab: opens a tab, on the left side for a local
 * one and on the right side for a remote one unless a side is given.
 */
public class TabPanel extends BaseAction {
	private static final long serialVersionUID = 1L;

	private final MainFrame frame;
	private final boolean remote;
	private final boolean left;
	private final RemoteFile directory;
	private final Comparator comparator;

	/** The File > Tab menu items. */
	public TabPanel(MainFrame frame, boolean remote) {
		this(frame, remote, !remote, null, null);
	}

	/**
	 * @param remote   a remote tab (else a local one)
	 * @param left     on the left side (else the right)
	 * @param directory the folder to show, or null for the default one
	 */
	public TabPanel(MainFrame frame, boolean remote, boolean left, RemoteFile directory, Comparator comparator) {
		super(remote ? StringUtil.tran("New Remote Tab") : StringUtil.tran("New Local Tab"), AppContext.newTabIcon,
				null, null, remote ? "new_remote_tab" : "new_local_tab");
		this.frame = frame;
		this.remote = remote;
		this.left = left;
		this.directory = directory;
		this.comparator = comparator;
	}

	public void actionPerformed(ActionEvent e) {
		frame.addTab(remote, left, directory, comparator, false);
	}
}
