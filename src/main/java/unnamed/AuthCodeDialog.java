/*
 * Modal dialog that shows an authorization URL and collects the code the user obtains from it. The
 * URL appears shortened in a clickable label and can be copied in full to the clipboard, while the
 * code is typed into a text field. OK stores the trimmed, non-blank code in the public authCode
 * field and disposes the dialog; Cancel or closing the window disposes it and leaves authCode
 * null. The constructor lays out and centers the dialog but does not show it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

public final class AuthCodeDialog extends JDialog {

	/**
	 * Full URL given to the constructor; the label shows a shortened form, while the copy button
	 * and the link listener use this complete value.
	 */
	String url = null;
	/**
	 * Stays null unless OK is pressed with a non-blank code; because the dialog is modal, a caller
	 * can read it once showing the dialog returns.
	 */
	public String authCode = null;

	private JButton cancelButton;
	private JButton copyButton;
	private JButton okButton;
	private JLabel urlLabel;
	private JLabel urlCaptionLabel;
	private JLabel codeLabel;
	private JLabel instructionLabel;
	private JPanel buttonPanel;
	private JPanel formPanel;
	JTextField codeField;
	
	public AuthCodeDialog(JFrame frame, String uri) {
		super(frame, StringUtil.tran("Authorization code"), true);
		this.url = uri;

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.formPanel = new JPanel();
		this.urlCaptionLabel = new JLabel();
		this.urlLabel = new JLabel();
		this.codeLabel = new JLabel();
		this.codeField = new JTextField();
		this.copyButton = new JButton();
		this.instructionLabel = new JLabel();
		this.buttonPanel = new JPanel();
		this.okButton = new JButton();
		this.cancelButton = new JButton();

		this.formPanel.setLayout(new GridBagLayout());

		ResourceBundle resourceBundle = ResourceBundle.getBundle("resources/bundle/strings");
		this.urlCaptionLabel.setText(resourceBundle.getString("URL"));

		// Row 1 holds the URL caption, the URL label and, in column 2, the copy button; row 2
		// holds the code caption and the text field.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		this.formPanel.add(this.urlCaptionLabel, gridBagConstraints);

		this.urlLabel.setForeground(Color.blue);
		this.urlLabel.setText("Authorize URL");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		this.formPanel.add(this.urlLabel, gridBagConstraints);

		this.codeLabel.setText(resourceBundle.getString("Authorization_code"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		this.formPanel.add(this.codeLabel, gridBagConstraints);

		this.codeField.setColumns(36);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		this.formPanel.add(this.codeField, gridBagConstraints);

		this.copyButton.setText(resourceBundle.getString("Copy_to_clipboard"));
		this.copyButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent actionEvent) {
				// An off-screen text field holds the full URL so that JTextComponent.copy can
				// place the whole selection on the system clipboard.
				JTextField fld = new JTextField();
				fld.setText(AuthCodeDialog.this.url);
				fld.setSelectionStart(0);
				fld.setSelectionEnd(fld.getText().length());
				fld.copy();
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		this.formPanel.add(this.copyButton, gridBagConstraints);

		this.instructionLabel.setText(resourceBundle
				.getString("Please_click_on_the_URL__open_it_in_web_browser__and_get_the_authorization_code"));
		gridBagConstraints = new GridBagConstraints();
		// The instruction spans all three grid columns, with wider top and bottom insets that
		// separate it from the form rows.
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 3, 11, 9);
		this.formPanel.add(this.instructionLabel, gridBagConstraints);

		this.getContentPane().add(this.formPanel, BorderLayout.CENTER);

		this.okButton.setText(resourceBundle.getString("ok"));
		this.okButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent actionEvent) {
				// Whitespace is trimmed: an entry of "  ab12 " stores ab12, while a blank entry
				// leaves authCode unchanged before the dialog closes.
				if (!AuthCodeDialog.this.codeField.getText().trim().equals("")) {
					AuthCodeDialog.this.authCode = AuthCodeDialog.this.codeField.getText().trim();
				}
				AuthCodeDialog.this.dispose();
			}
		});
		this.buttonPanel.add(this.okButton);

		this.cancelButton.setText(resourceBundle.getString("cancel"));
		this.cancelButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent actionEvent) {
				AuthCodeDialog.this.dispose();
			}
		});
		this.buttonPanel.add(this.cancelButton);

		this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);

		// pack sizes the dialog while urlLabel still holds its placeholder text, and the dialog is
		// not packed again after the real text is set.
		this.pack();
		// shorten the URL shown in the label: first 30 and last 28 characters
		this.urlLabel.setText(this.url.substring(0, 30) + ".." + this.url.substring(this.url.length() - 28, this.url.length()));
		this.urlLabel.addMouseListener(new LinkMouseListener(this.urlLabel, 1, this.url));
		this.codeField.addMouseListener(new SelectAllOnClick(this.codeField));
		this.codeField.requestFocus();

		DialogUtil.center(frame, this);
	}

}
