package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Connect: connects the right pane to the host typed in the quick connect
 * bar, or opens the Site Manager when none is typed.
 */
public final class ConnectAction extends BaseAction {
	private final MainFrame frame;

	protected ConnectAction(MainFrame frame) {
		super(StringUtil.tran("Connect"), AppContext.reconnectIcon, StringUtil.tran("Connect to a site"), null, "connect");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		QuickConnectToolBar bar = frame.getToolBar();
		if (bar == null || !bar.connect()) {
			MainFrame.showSiteSettings(null, 0);
		}
	}
}
