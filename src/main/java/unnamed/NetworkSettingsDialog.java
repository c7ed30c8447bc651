package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import resources.bundle.StringUtil;

/** Network settings: the ident server (enabled, user id, system, port); OK saves and applies them. */
public class NetworkSettingsDialog extends JDialog {
	public NetworkSettingsDialog(JFrame owner) {
		super(owner, StringUtil.tran("Ident Server"), true);
		final GlobalOptions options = GlobalOptions.getInstance();
		final JCheckBox enableBox = new JCheckBox(StringUtil.tran("Enable the ident server"),
				options.isIdentServerEnabled());
		final JTextField userField = new JTextField(options.getIdentUserId(), 16);
		final JComboBox systemCombo = new JComboBox(new String[] { "UNIX", "WIN32", "OTHER" });
		systemCombo.setEditable(true);
		systemCombo.setSelectedItem(options.getIdentSystem());
		final JSpinner portSpinner = new JSpinner(new SpinnerNumberModel(options.getIdentPort(), 1, 65535, 1));

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		form.add(enableBox, c);
		c.gridwidth = 1;
		String[] labels = { "User ID", "System", "Port" };
		java.awt.Component[] fields = { userField, systemCombo, portSpinner };
		for (int i = 0; i < labels.length; i++) {
			c.gridy = i + 1;
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
			form.add(new JLabel(StringUtil.tran(labels[i]) + ":"), c);
			c.gridx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			form.add(fields[i], c);
		}

		JButton okButton = new JButton(StringUtil.tran("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				options.setIdentServerEnabled(enableBox.isSelected());
				options.setIdentUserId(userField.getText().trim());
				options.setIdentSystem(String.valueOf(systemCombo.getSelectedItem()).trim());
				options.setIdentPort(((Integer) portSpinner.getValue()).intValue());
				options.saveOptions();
				IdentServer.applyOptions();
				if (enableBox.isSelected() && !IdentServer.isRunning())
					JOptionPane.showMessageDialog(NetworkSettingsDialog.this,
							StringUtil.tran("The ident server could not be started on port") + " "
									+ options.getIdentPort(),
							StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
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

		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}
}
