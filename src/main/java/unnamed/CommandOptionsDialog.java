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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import resources.bundle.StringUtil;

/**
 * Asks for the options of a WebDAV lock: timeout in seconds (0 = infinite),
 * scope (exclusive or shared) and owner.
 */
public class CommandOptionsDialog extends JDialog {
	/** True when the user pressed OK. */
	public boolean confirmed;
	/** Lock timeout in seconds; 0 for infinite. */
	public int timeout = 120;
	/** Lock scope: "exclusive" or "shared". */
	public String size = "exclusive";
	/** Lock owner, may be empty. */
	public String output = "";

	private final JSpinner timeoutField = new JSpinner(new SpinnerNumberModel(120, 0, 604800, 60));
	private final JComboBox scopeBox = new JComboBox(new String[] { "exclusive", "shared" });
	private final JTextField ownerField = new JTextField(20);

	public CommandOptionsDialog(Frame owner, FtpFile folder) {
		super(owner, StringUtil.tran("Lock") + (folder == null ? "" : ": " + folder.getPath()), true);
		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		addRow(form, 0, StringUtil.tran("Timeout") + " (s):", timeoutField);
		addRow(form, 1, StringUtil.tran("Scope") + ":", scopeBox);
		addRow(form, 2, StringUtil.tran("Owner") + ":", ownerField);
		String user = System.getProperty("user.name");
		ownerField.setText(user == null ? "" : user);

		JButton ok = new JButton(StringUtil.tran("OK"));
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				timeout = ((Number) timeoutField.getValue()).intValue();
				size = (String) scopeBox.getSelectedItem();
				output = ownerField.getText().trim();
				confirmed = true;
				dispose();
			}
		});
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

	private static void addRow(JPanel form, int row, String label, java.awt.Component field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(3, 3, 3, 3);
		form.add(new JLabel(label), c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		form.add(field, c);
	}
}
