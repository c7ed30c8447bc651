package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import resources.bundle.StringUtil;

/**
 * Edits the e-mail notification settings (recipient, sender, SMTP server, security and
 * login) and sends a test mail with them.
 */
public class MailSettingsDialog extends JDialog {

	private final EmailSettings settings;

	private final JTextField toField = new JTextField(28);
	private final JTextField fromField = new JTextField(28);
	private final JTextField hostField = new JTextField(28);
	private final JSpinner portSpinner = new JSpinner(new SpinnerNumberModel(25, 1, 65535, 1));
	private final JCheckBox tlsBox = new JCheckBox(StringUtil.tran("Use SSL/TLS"));
	private final JCheckBox startTlsBox = new JCheckBox(StringUtil.tran("Use STARTTLS"));
	private final JCheckBox authBox = new JCheckBox(StringUtil.tran("Server requires authentication"));
	private final JTextField userField = new JTextField(28);
	private final JPasswordField passwordField = new JPasswordField(28);

	/**
	 * @param settings the settings to edit; null for the global options' settings
	 */
	public MailSettingsDialog(Frame owner, boolean modal, EmailSettings settings) {
		super(owner, StringUtil.tran("Email Settings"), modal);
		this.settings = settings != null ? settings : GlobalOptions.getInstance().getMailSettings();

		toField.setText(this.settings.to);
		fromField.setText(this.settings.from);
		hostField.setText(this.settings.smtpHost);
		portSpinner.setValue(new Integer(this.settings.smtpPort > 0 ? this.settings.smtpPort : 25));
		tlsBox.setSelected(this.settings.tls);
		startTlsBox.setSelected(this.settings.startTls);
		authBox.setSelected(this.settings.auth);
		userField.setText(this.settings.username);
		passwordField.setText(this.settings.password);
		authBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateStates();
			}
		});
		updateStates();

		JPanel form = new JPanel(new GridBagLayout());
		int row = 0;
		row = addRow(form, row, "To", toField);
		row = addRow(form, row, "From", fromField);
		row = addRow(form, row, "SMTP Server", hostField);
		row = addRow(form, row, "Port", portSpinner);
		row = addRow(form, row, null, tlsBox);
		row = addRow(form, row, null, startTlsBox);
		row = addRow(form, row, null, authBox);
		row = addRow(form, row, "User Name", userField);
		addRow(form, row, "Password", passwordField);

		JButton test = new JButton(StringUtil.tran("Send Test Mail"));
		test.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendTestMail();
			}
		});
		JButton ok = new JButton(StringUtil.tran("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				store(MailSettingsDialog.this.settings);
				dispose();
			}
		});
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(test);
		buttons.add(ok);
		buttons.add(cancel);

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(form, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	private static int addRow(JPanel form, int row, String label, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = row;
		if (label != null) {
			c.gridx = 0;
			form.add(new JLabel(StringUtil.tran(label) + ":"), c);
		}
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		form.add(field, c);
		return row + 1;
	}

	private void updateStates() {
		userField.setEnabled(authBox.isSelected());
		passwordField.setEnabled(authBox.isSelected());
	}

	private void store(EmailSettings target) {
		target.to = toField.getText().trim();
		target.from = fromField.getText().trim();
		target.smtpHost = hostField.getText().trim();
		target.smtpPort = ((Number) portSpinner.getValue()).intValue();
		target.tls = tlsBox.isSelected();
		target.startTls = startTlsBox.isSelected();
		target.auth = authBox.isSelected();
		target.username = userField.getText().trim();
		target.password = new String(passwordField.getPassword());
	}

	private void sendTestMail() {
		EmailSettings test = new EmailSettings();
		store(test);
		try {
			test.send(StringUtil.tran("Test mail"), StringUtil.tran("This is a test mail of the transfer notification."));
			JOptionPane.showMessageDialog(this, StringUtil.tran("The test mail was sent."));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, StringUtil.tran("Failed to send the test mail") + ": " + e.getMessage(),
					StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
