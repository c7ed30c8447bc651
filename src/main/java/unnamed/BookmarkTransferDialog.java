package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Imports sites from a site list file (the XML of the Site Manager, e.g. exported by another
 * installation) into the user's sites, or exports the whole site list to such a file (Pro). A file
 * protected by a master password needs that password to be imported.
 */
public final class BookmarkTransferDialog extends JDialog {
	private final JRadioButton importButton = new JRadioButton(StringUtil.tran("Import"));
	private final JRadioButton exportButton = new JRadioButton(
			(AppContext.getInstance().proVersion ? "" : StringUtil.PRO_PREFIX) + StringUtil.tran("Export"));
	private final JTextField fileField = new JTextField(28);
	private final JPasswordField passwordField = new JPasswordField(20);

	/** @param importMode true to start with Import selected, false with Export */
	public BookmarkTransferDialog(Window owner, boolean importMode) {
		super(owner, StringUtil.tran("Import/Export Sites"), ModalityType.APPLICATION_MODAL);
		ButtonGroup group = new ButtonGroup();
		group.add(this.importButton);
		group.add(this.exportButton);
		this.exportButton.setEnabled(AppContext.getInstance().proVersion);
		(importMode || !this.exportButton.isEnabled() ? this.importButton : this.exportButton).setSelected(true);
		this.fileField.setText(new File(System.getProperty("user.home"), SiteManager.FILE_NAME).getPath());

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		form.add(this.importButton, c);
		form.add(this.exportButton, c);
		c.gridy = 1;
		c.gridx = 0;
		form.add(new JLabel(StringUtil.tran("File")), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		form.add(this.fileField, c);
		c.gridx = 2;
		c.fill = GridBagConstraints.NONE;
		JButton browse = new JButton("...");
		form.add(browse, c);
		c.gridy = 2;
		c.gridx = 0;
		form.add(new JLabel(StringUtil.tran("Master password of the file")), c);
		c.gridx = 1;
		form.add(this.passwordField, c);

		JPanel buttons = new JPanel();
		JButton ok = new JButton(StringUtil.tran("OK"));
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		buttons.add(ok);
		buttons.add(cancel);
		ActionListener modeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				passwordField.setEnabled(importButton.isSelected());
			}
		};
		this.importButton.addActionListener(modeListener);
		this.exportButton.addActionListener(modeListener);
		modeListener.actionPerformed(null);
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileChooser chooser = new FileChooser(BookmarkTransferDialog.this);
				chooser.setSelectedFile(new File(fileField.getText()));
				int answer = importButton.isSelected() ? chooser.showOpenDialog(BookmarkTransferDialog.this)
						: chooser.showSaveDialog(BookmarkTransferDialog.this);
				if (answer == FileChooser.APPROVE_OPTION) {
					fileField.setText(chooser.getSelectedFile().getPath());
				}
			}
		});
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (transfer()) {
					dispose();
				}
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		this.getContentPane().add(form, BorderLayout.CENTER);
		this.getContentPane().add(buttons, BorderLayout.SOUTH);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.pack();
		this.setLocationRelativeTo(owner);
	}

	/** @return true when done */
	private boolean transfer() {
		File file = new File(this.fileField.getText().trim());
		try {
			if (this.importButton.isSelected()) {
				String password = new String(this.passwordField.getPassword());
				int count = SiteManager.getInstance().importFrom(file, password.length() == 0 ? null : password);
				JOptionPane.showMessageDialog(this, StringUtil.tran("Sites imported") + ": " + count);
			} else {
				if (file.exists() && JOptionPane.showConfirmDialog(this, StringUtil.tran("Overwrite") + " " + file + "?",
						StringUtil.tran("Export"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return false;
				}
				SiteManager.getInstance().exportTo(file);
				JOptionPane.showMessageDialog(this, StringUtil.tran("Sites exported to") + " " + file);
			}
			return true;
		} catch (IOException e) {
			DialogUtil.showError(this, e.getMessage(), e);
			return false;
		}
	}
}
