package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import resources.bundle.StringUtil;

/**
 * Asks for a new master password twice, and for the old one when it is changed. The caller reads
 * the fields after {@link #setVisible(boolean)} returns, unless {@link #cancelled}.
 */
public final class PasswordSetupDialog extends JDialog {
	public boolean cancelled = false;
	public final JPasswordField oldPasswordField = new JPasswordField(20);
	public final JPasswordField newPasswordField = new JPasswordField(20);
	public final JPasswordField confirmPasswordField = new JPasswordField(20);

	/**
	 * @param messages lines of explanation shown above the fields
	 * @param askOld true to ask for the current master password too
	 */
	public PasswordSetupDialog(Window owner, String title, String[] messages, boolean askOld) {
		super(owner, title, ModalityType.APPLICATION_MODAL);
		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		for (int i = 0; messages != null && i < messages.length; i++) {
			c.gridy = i;
			form.add(new JLabel(messages[i]), c);
		}
		int row = messages == null ? 0 : messages.length;
		c.gridwidth = 1;
		if (askOld) {
			addRow(form, c, row++, StringUtil.tran("Old Password"), this.oldPasswordField);
		}
		addRow(form, c, row++, StringUtil.tran("New Password"), this.newPasswordField);
		addRow(form, c, row, StringUtil.tran("Confirm Password"), this.confirmPasswordField);

		JPanel buttons = new JPanel();
		JButton ok = new JButton(StringUtil.tran("OK"));
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = false;
				setVisible(false);
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				setVisible(false);
			}
		});
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelled = true;
			}
		});
		this.getRootPane().setDefaultButton(ok);
		this.getContentPane().add(form, BorderLayout.CENTER);
		this.getContentPane().add(buttons, BorderLayout.SOUTH);
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.pack();
		this.setLocationRelativeTo(owner);
	}

	private static void addRow(JPanel form, GridBagConstraints c, int row, String label, JPasswordField field) {
		c.gridy = row;
		c.gridx = 0;
		form.add(new JLabel(label), c);
		c.gridx = 1;
		form.add(field, c);
	}
}
