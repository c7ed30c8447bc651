package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.net.ssl.SSLContext;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * Security: which SSL/TLS protocol versions (those of this Java) the
 * connections may use, and whether to send the server name (SNI). Saved in
 * the global options.
 */
public class SslSettingsDialog extends JDialog {
	public SslSettingsDialog(JFrame owner) {
		super(owner, StringUtil.tran("TLS/SSL Protocols"), true);
		final GlobalOptions options = GlobalOptions.getInstance();
		String[] protocols;
		try {
			protocols = SSLContext.getDefault().getSupportedSSLParameters().getProtocols();
		} catch (Exception e) {
			protocols = new String[] { "TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1" };
		}
		final CipherSettingsDialog.ChoiceList list = new CipherSettingsDialog.ChoiceList(
				StringUtil.tran("Protocols"), StringUtil.tran("Use only the selected protocols"), protocols,
				options.getSslProtocols(), options.isSslProtocolsEnabled());
		final JCheckBox sniBox = new JCheckBox(StringUtil.tran("Send the server name (SNI)"),
				options.isTlsSniSupport());

		JButton okButton = new JButton(StringUtil.tran("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				options.setSslProtocolsEnabled(list.enabledBox.isSelected());
				options.setSslProtocols(list.getSelected());
				options.setTlsSniSupport(sniBox.isSelected());
				options.saveOptions();
				dispose();
			}
		});
		JButton cancelButton = new JButton(StringUtil.tran("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout(0, 6));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		content.add(list, BorderLayout.CENTER);
		content.add(sniBox, BorderLayout.SOUTH);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}
}
