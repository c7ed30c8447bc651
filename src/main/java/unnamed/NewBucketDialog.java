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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Asks for the name and location of a new bucket. After the dialog closes, name is null if it
 * was canceled; location is the chosen location label.
 */
class NewBucketDialog extends JDialog {
	String name;
	String location;
	final JLabel hintLabel = new JLabel();

	private final JTextField nameField = new JTextField(25);
	private final JComboBox locationCombo;

	NewBucketDialog(Frame owner, String title, String nameLabel, String locationLabel, String[] locations) {
		super(owner, title, true);
		locationCombo = new JComboBox(locations);
		hintLabel.setVisible(false);

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(3, 3, 3, 3);
		gc.anchor = GridBagConstraints.WEST;
		form.add(new JLabel(nameLabel + ":"), gc);
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		form.add(nameField, gc);
		gc.gridx = 0;
		gc.gridy = 1;
		gc.fill = GridBagConstraints.NONE;
		form.add(new JLabel(locationLabel + ":"), gc);
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		form.add(locationCombo, gc);
		gc.gridx = 0;
		gc.gridy = 2;
		gc.gridwidth = 2;
		form.add(hintLabel, gc);

		JButton ok = new JButton(StringUtil.tran("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String text = nameField.getText().trim();
				if (text.length() > 0) {
					name = text;
					location = (String) locationCombo.getSelectedItem();
					dispose();
				}
			}
		});
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				name = null;
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
	}
}
