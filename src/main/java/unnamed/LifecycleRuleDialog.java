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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Edits one lifecycle rule: name, prefix, enabled, move to Glacier after some days and delete
 * after some days.
 */
class LifecycleRuleDialog extends JDialog {
	/** True when the user confirmed the changes. */
	boolean confirmed;
	/** The rule edited (changed in place when confirmed). */
	LifecycleRule rule;

	private final JTextField nameField = new JTextField(20);
	private final JTextField prefixField = new JTextField(20);
	private final JCheckBox enabledBox = new JCheckBox(StringUtil.tran("Enabled"));
	private final JCheckBox transitionBox = new JCheckBox(StringUtil.tran("Move to Glacier after (days)"));
	private final JTextField transitionField = new JTextField(6);
	private final JCheckBox expirationBox = new JCheckBox(StringUtil.tran("Delete after (days)"));
	private final JTextField expirationField = new JTextField(6);

	LifecycleRuleDialog(LifecycleRulesDialog owner, LifecycleRule rule) {
		super(owner, StringUtil.tran("Lifecycle Rule"), true);
		this.rule = rule;

		nameField.setText(rule.getName());
		prefixField.setText(rule.getPrefix());
		enabledBox.setSelected(rule.isEnabled());
		show(rule.getTransition(), transitionBox, transitionField);
		show(rule.getExpiration(), expirationBox, expirationField);

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		addRow(form, 0, new JLabel(StringUtil.tran("Name") + ":"), nameField);
		addRow(form, 1, new JLabel(StringUtil.tran("Prefix") + ":"), prefixField);
		addRow(form, 2, enabledBox, null);
		addRow(form, 3, transitionBox, transitionField);
		addRow(form, 4, expirationBox, expirationField);

		JButton ok = new JButton(StringUtil.tran("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (apply()) {
					confirmed = true;
					dispose();
				}
			}
		});
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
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

	private static void show(ExpirationValue value, JCheckBox box, JTextField field) {
		box.setSelected(value != null);
		if (value != null && value.getDays() != null) {
			field.setText(value.getDays().toString());
		}
	}

	private static void addRow(JPanel form, int row, java.awt.Component left, java.awt.Component right) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = row;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(3, 3, 3, 3);
		form.add(left, gc);
		if (right != null) {
			gc.gridx = 1;
			gc.fill = GridBagConstraints.HORIZONTAL;
			form.add(right, gc);
		}
	}

	/** Number of days of a checked field, -1 if invalid, null if unchecked. */
	private Integer days(JCheckBox box, JTextField field) {
		if (!box.isSelected()) {
			return null;
		}
		try {
			int d = Integer.parseInt(field.getText().trim());
			return Integer.valueOf(d > 0 ? d : -1);
		} catch (NumberFormatException e) {
			return Integer.valueOf(-1);
		}
	}

	private boolean apply() {
		String name = nameField.getText().trim();
		Integer transition = days(transitionBox, transitionField);
		Integer expiration = days(expirationBox, expirationField);
		String error = null;
		if (name.length() == 0) {
			error = StringUtil.tran("Name is empty");
		} else if (transition == null && expiration == null) {
			error = StringUtil.tran("Choose a transition or an expiration");
		} else if ((transition != null && transition.intValue() < 0) || (expiration != null && expiration.intValue() < 0)) {
			error = StringUtil.tran("Days must be a positive number");
		}
		if (error != null) {
			JOptionPane.showMessageDialog(this, error, StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		rule.setName(name);
		rule.setPrefix(prefixField.getText().trim());
		rule.setEnabled(enabledBox.isSelected());
		rule.setTransition(transition == null ? null : new ExpirationValue(transition, null));
		rule.setExpiration(expiration == null ? null : new ExpirationValue(expiration, null));
		return true;
	}
}
