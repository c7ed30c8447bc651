/*
 * Modal dialog that collects a user name and password and records whether the user confirmed. It
 * also has an HTTPS check box, a status label and an optional host row. The constructor builds the
 * widgets, hides the host row and centers the dialog over its frame, so callers can relabel the
 * fields or show the host row before displaying it. Both buttons dispose the dialog, but only OK
 * sets resultCode to OK_OPTION. Callers therefore read resultCode and the getters once the modal
 * show returns.
 */
package unnamed;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * Connect dialog
 */
public final class ConnectionWizardDialog extends JDialog {

	private javax.swing.JButton cancelButton;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton okButton;
	public javax.swing.JCheckBox httpsCheckBox;
	public javax.swing.JLabel statusLabel;
	private javax.swing.JPanel formPanel;

	private javax.swing.JPasswordField passwordField;
	private javax.swing.JLabel passwordLabel;
	private javax.swing.JLabel userNameLabel;
	public javax.swing.JTextField hostField;
	private javax.swing.JLabel hostLabel;
	private javax.swing.JTextField userNameField;

	/**
	 * Starts as CANCEL_OPTION and changes only when OK is pressed, so the Cancel button and the
	 * window's close box both leave a cancel result.
	 */
	public int resultCode = JOptionPane.CANCEL_OPTION;

	/**
	 * Constructor.
	 */
	public ConnectionWizardDialog(javax.swing.JFrame frame, String type) {
		// The title is the given type followed by the StringUtil.tran text, and the third argument
		// makes the dialog modal.
		super(frame, type + " " + StringUtil.tran("Wizard"), true);
		initComponents();

		// The host row starts hidden, and setHostFieldsVisible(true) shows it again.
		setHostFieldsVisible(false);
		// This fixed size replaces the size that pack chose in initComponents.
		setSize(500, 200);
		WindowUtil.centerOver(frame, this);
	}

	public void setHostFieldsVisible(boolean visible) {
		hostLabel.setVisible(visible);
		hostField.setVisible(visible);
	}

	public void setUserNameLabel(String label) {
		userNameLabel.setText(label);
	}

	public void setPasswordLabel(String label) {
		passwordLabel.setText(label);
	}

	/**
	 * Leading and trailing blanks are trimmed, so a field holding only spaces gives an empty
	 * string.
	 */
	public String getUserName() {
		return userNameField.getText().trim();
	}

	/**
	 * The password's char array is copied into a new String without trimming.
	 */
	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	/**
	 * Builds a GridBagLayout form with labels in column 0 and fields in column 1 on rows 1 and 2,
	 * then the check box and the status label, each spanning both columns, on rows 3 and 4. OK and
	 * Cancel go into a button panel at the bottom.
	 */
	private void initComponents() {
		formPanel = new javax.swing.JPanel();
		userNameLabel = new javax.swing.JLabel();
		passwordLabel = new javax.swing.JLabel();
		userNameField = new javax.swing.JTextField();
		passwordField = new javax.swing.JPasswordField();
		httpsCheckBox = new javax.swing.JCheckBox();
		statusLabel = new javax.swing.JLabel();
		hostLabel = new javax.swing.JLabel();
		hostField = new javax.swing.JTextField();
		buttonPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();

		// With DISPOSE_ON_CLOSE the close box ends the dialog without touching resultCode.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		formPanel.setLayout(new java.awt.GridBagLayout());

		// Texts come from the strings resource bundle, and a missing key makes getString throw
		// MissingResourceException.
		ResourceBundle res = ResourceBundle.getBundle("resources/bundle/strings");
		userNameLabel.setText(res.getString("User_Name"));
		java.awt.GridBagConstraints gridBagConstraints;

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		formPanel.add(userNameLabel, gridBagConstraints);

		passwordLabel.setText(res.getString("Password"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		formPanel.add(passwordLabel, gridBagConstraints);

		userNameField.setColumns(15);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		// ipadx adds to the field's minimum width: 70 pixels here and 120 for the password field.
		gridBagConstraints.ipadx = 70;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		formPanel.add(userNameField, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 120;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		formPanel.add(passwordField, gridBagConstraints);

		// HTTPS starts selected, and the field is public so callers read it directly.
		httpsCheckBox.setSelected(true);
		httpsCheckBox.setText("HTTPS");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		formPanel.add(httpsCheckBox, gridBagConstraints);

		// The status label starts with no text and spans both columns; it is public so callers can
		// set it.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		formPanel.add(statusLabel, gridBagConstraints);

		hostLabel.setText(res.getString("Host"));
		// The host label and host field keep the RELATIVE default grid position, so where they
		// land depends on the order of the add calls, not on fixed coordinates.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		formPanel.add(hostLabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		formPanel.add(hostField, gridBagConstraints);

		getContentPane().add(formPanel, java.awt.BorderLayout.CENTER);

		okButton.setText(res.getString("ok"));
		// OK stores OK_OPTION before disposing, so the result is already set when the modal show
		// returns.
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				resultCode = JOptionPane.OK_OPTION;
				dispose();
			}
		});

		buttonPanel.add(okButton);

		cancelButton.setText(res.getString("cancel"));
		// Cancel only disposes, which leaves resultCode at CANCEL_OPTION.
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
			}
		});

		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
		pack();
	}
}
