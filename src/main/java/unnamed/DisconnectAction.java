package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Disconnect: closes the connection of the active remote pane.
 */
public final class DisconnectAction extends BaseAction {
	private final MainFrame frame;

	protected DisconnectAction(MainFrame frame) {
		super(StringUtil.tran("Disconnect"), AppContext.disconnectIcon, StringUtil.tran("Disconnect the active pane"), null, "disconnect");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		QuickConnectToolBar bar = frame.getToolBar();
		if (bar != null) {
			bar.getDisconnectAction().actionPerformed(e);
		}
	}

	public final boolean isEnabled() {
		QuickConnectToolBar bar = frame.getToolBar();
		return bar != null && bar.isConnected();
	}
}
