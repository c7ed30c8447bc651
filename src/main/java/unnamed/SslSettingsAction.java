package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/** Security menu: the TLS/SSL protocol settings. */
public class SslSettingsAction extends BaseAction {
	public SslSettingsAction(MainFrame frame) {
		super(StringUtil.tran("TLS/SSL Protocols") + "...", null, null, null, "ssl_settings");
	}

	public void actionPerformed(ActionEvent e) {
		MainFrame.showSslSettings();
	}
}
