package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import resources.bundle.StringUtil;

/**
 * The quick connect bar: host, port, user and password of an FTP site to
 * open in the right pane; the site goes to the Quick Connect category. It also holds the pane actions
 * that every pane's tool bar shows (switch pane, reconnect, disconnect),
 * which act on the active pane.
 */
public class QuickConnectToolBar extends JToolBar {
	private static final long serialVersionUID = 1L;

	private final JTextField hostField = new JTextField(18);
	private final JTextField portField = new JTextField("21", 4);
	private final JTextField userField = new JTextField(10);
	private final JPasswordField passwordField = new JPasswordField(10);

	private final BaseAction paneAction = new BaseAction(StringUtil.tran("Switch Pane"), AppContext.paneIcon,
			StringUtil.tran("Activate the other pane"), null, "switch_pane") {
		public void actionPerformed(ActionEvent e) {
			FilePanel other = AppContext.getInstance().getInactivePanel();
			if (other != null) {
				AppContext.getInstance().setActivePanel(other);
				other.activatePane();
				if (other.fileTable != null) {
					other.fileTable.requestFocus();
				}
			}
		}
	};

	private final BaseAction reconnectAction = new BaseAction(StringUtil.tran("Reconnect"), AppContext.reconnectIcon,
			StringUtil.tran("Connect the active pane again"), null, "reconnect_pane") {
		public void actionPerformed(ActionEvent e) {
			RemoteDirectoryPanel panel = activeRemotePanel();
			if (panel != null && panel.currentDir != null) {
				panel.reconnect(panel.currentDir, true);
			}
			update();
		}
	};

	private final BaseAction disconnectAction = new BaseAction(StringUtil.tran("Disconnect"), AppContext.disconnectIcon,
			StringUtil.tran("Disconnect the active pane"), null, "disconnect_pane") {
		public void actionPerformed(ActionEvent e) {
			RemoteDirectoryPanel panel = activeRemotePanel();
			if (panel != null && panel.getDirectoryModel() != null) {
				panel.onFocusAction();
			}
			update();
		}
	};

	public QuickConnectToolBar() {
		setFloatable(false);
		setRollover(true);
		add(new JLabel(" " + StringUtil.tran("Host") + ": "));
		add(hostField);
		add(new JLabel(" " + StringUtil.tran("Port") + ": "));
		add(portField);
		add(new JLabel(" " + StringUtil.tran("User") + ": "));
		add(userField);
		add(new JLabel(" " + StringUtil.tran("Password") + ": "));
		add(passwordField);
		addSeparator();
		JButton connectButton = new JButton(StringUtil.tran("Connect"));
		connectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connect();
			}
		});
		add(connectButton);
		hostField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connect();
			}
		});
		add(javax.swing.Box.createHorizontalGlue());
		update();
	}

	private static RemoteDirectoryPanel activeRemotePanel() {
		Object panel = AppContext.getInstance().getActivePanel();
		return panel instanceof RemoteDirectoryPanel ? (RemoteDirectoryPanel) panel : null;
	}

	/**
	 * Opens the typed FTP site in the right pane.
	 *
	 * @return false when no host is typed
	 */
	public boolean connect() {
		String host = hostField.getText().trim();
		if (host.length() == 0) {
			return false;
		}
		Site site = Site.createSite();
		site.setDisplayName(host);
		site.setHost(host);
		site.setProtocol(1);
		int port = 21;
		try {
			port = Integer.parseInt(portField.getText().trim());
		} catch (NumberFormatException e) {
			portField.setText("21");
		}
		site.setPort(port);
		String user = userField.getText().trim();
		if (user.length() == 0) {
			site.setAnonymous(true);
		} else {
			site.setUser(user);
			site.setAnonymous(false);
			site.setRawPassword(new String(passwordField.getPassword()));
		}
		// kept in the Quick Connect category of the Site Manager, opened in the right pane
		FilePanel pane = AppContext.getInstance().getRemotePanel();
		if (pane != null) {
			FilePanel.bookmarkSite(pane, site);
		}
		return true;
	}

	public BaseAction getPaneAction() {
		return paneAction;
	}

	public BaseAction getReconnectAction() {
		return reconnectAction;
	}

	public BaseAction getDisconnectAction() {
		return disconnectAction;
	}

	/** True when the active pane is a connected remote pane, or one still connecting (Disconnect aborts that). */
	public boolean isConnected() {
		RemoteDirectoryPanel panel = activeRemotePanel();
		return panel != null && (panel.isConnected()
				|| (panel.getDirectoryModel() != null && panel.getDirectoryModel().isLoading()));
	}

	/** Enables the pane actions for the active pane. */
	public void update() {
		RemoteDirectoryPanel panel = activeRemotePanel();
		reconnectAction.setEnabled(panel != null && panel.currentDir != null && !panel.isConnected());
		disconnectAction.setEnabled(isConnected());
		paneAction.setEnabled(AppContext.getInstance().getInactivePanel() != null);
	}

	public void refreshEnabled() {
		update();
	}

	/** Width of the host field, which the user's last session kept; 0 or less keeps the default. */
	public void setDividerPosition(int width) {
		if (width > 0) {
			hostField.setPreferredSize(new Dimension(width, hostField.getPreferredSize().height));
			revalidate();
		}
	}

	public int getDividerPosition() {
		return hostField.getWidth() > 0 ? hostField.getWidth() : hostField.getPreferredSize().width;
	}
}
