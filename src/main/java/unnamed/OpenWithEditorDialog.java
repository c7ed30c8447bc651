package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import resources.bundle.StringUtil;

/**
 * "Open with": chooses the program for files of an extension, from the programs used before or a
 * new one with its arguments. A new program is remembered for the extension.
 */
public class OpenWithEditorDialog extends JDialog {
	/** The chosen program, null when canceled. */
	public ProgramAssociation selectedAssociation;

	private final String extension;
	private final JList programList;
	private final JTextField pathField = new JTextField(30);
	private final JTextField argumentsField = new JTextField("\"%file\"", 30);

	public OpenWithEditorDialog(JFrame owner, String extension) {
		super(owner, StringUtil.tran("Open with") + " (" + extension + ")", true);
		this.extension = extension;
		this.programList = new JList(Customizations.getInstance().getAssociations(extension));
		this.programList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				ProgramAssociation p = (ProgramAssociation) programList.getSelectedValue();
				if (p != null && p.type == ProgramAssociation.PROGRAM) {
					pathField.setText(p.path);
					argumentsField.setText(p.arguments == null ? "" : p.arguments);
				}
			}
		});
		this.programList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && programList.getSelectedValue() != null) {
					selectedAssociation = (ProgramAssociation) programList.getSelectedValue();
					dispose();
				}
			}
		});

		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		form.add(new JLabel(StringUtil.tran("Program") + ":"), c);
		c.gridx = 1;
		c.weightx = 1;
		form.add(this.pathField, c);
		c.gridx = 2;
		c.weightx = 0;
		JButton browse = new JButton(StringUtil.tran("Browse") + "...");
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileChooser chooser = new FileChooser(OpenWithEditorDialog.this);
				if (chooser.showOpenDialog(OpenWithEditorDialog.this) == 0 && chooser.getSelectedFile() != null) {
					pathField.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
		});
		form.add(browse, c);
		c.gridx = 0;
		c.gridy = 1;
		form.add(new JLabel(StringUtil.tran("Arguments") + ":"), c);
		c.gridx = 1;
		c.gridwidth = 2;
		form.add(this.argumentsField, c);

		JButton ok = new JButton(StringUtil.tran("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accept();
			}
		});
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);

		JPanel content = new JPanel(new BorderLayout(4, 4));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(new JScrollPane(this.programList), BorderLayout.CENTER);
		content.add(form, BorderLayout.NORTH);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Takes the typed program (remembered for the extension), or the one chosen in the list. */
	private void accept() {
		String path = this.pathField.getText().trim();
		if (path.length() > 0) {
			ProgramAssociation p = new ProgramAssociation(null, path, this.argumentsField.getText().trim(), ProgramAssociation.PROGRAM);
			java.util.Vector list = Customizations.getInstance().getAssociations(this.extension);
			if (!list.contains(p)) {
				list.add(p);
				Customizations.getInstance().save();
			}
			this.selectedAssociation = p;
		} else {
			this.selectedAssociation = (ProgramAssociation) this.programList.getSelectedValue();
		}
		dispose();
	}
}
