package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Asks for one metadata entry: a key (typed or picked from the known header names) and its
 * value. After the dialog closes, key is null if it was canceled.
 */
class KeyValueDialog extends JDialog {
	String key;
	String value;

	private final JComboBox keyCombo = new JComboBox();
	private final JTextField valueField = new JTextField(25);

	KeyValueDialog(Dialog owner, String title, Map knownKeys) {
		super(owner, title, true);
		keyCombo.setEditable(true);
		keyCombo.addItem("");
		if (knownKeys != null) {
			for (Object k : new TreeSet(knownKeys.keySet())) {
				keyCombo.addItem(k);
			}
		}

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(3, 3, 3, 3);
		gc.anchor = GridBagConstraints.WEST;
		form.add(new JLabel(StringUtil.tran("Key") + ":"), gc);
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		form.add(keyCombo, gc);
		gc.gridx = 0;
		gc.gridy = 1;
		gc.fill = GridBagConstraints.NONE;
		form.add(new JLabel(StringUtil.tran("Value") + ":"), gc);
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		form.add(valueField, gc);

		JButton ok = new JButton(StringUtil.tran("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object k = keyCombo.getEditor().getItem();
				String text = k == null ? "" : k.toString().trim();
				if (text.length() > 0) {
					key = text;
					value = valueField.getText();
					dispose();
				}
			}
		});
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				key = null;
				value = null;
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(owner);
	}

	void setKey(String key) {
		keyCombo.setSelectedItem(key);
	}

	void setValue(String value) {
		valueField.setText(value);
	}
}
