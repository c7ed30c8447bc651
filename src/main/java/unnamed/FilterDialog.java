package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * The name filter of the panes: only files whose name contains the text are
 * shown. Edits the active pane's filter, or, as the default filter, that of
 * both panes.
 */
public class FilterDialog extends JDialog {
	private final JTextField filterField = new JTextField(24);

	/** @param allPanes set the filter of both panes instead of the active one */
	public FilterDialog(JFrame owner, final boolean allPanes) {
		super(owner, StringUtil.tran(allPanes ? "Default Filter" : "Filters"), true);
		final FilePanel active = (FilePanel) AppContext.getInstance().getActivePanel();
		if (active != null && active.filterField != null)
			filterField.setText(active.filterField.getText());

		JPanel form = new JPanel(new BorderLayout(6, 6));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
		form.add(new JLabel(StringUtil.tran("Show only the names containing") + ":"), BorderLayout.NORTH);
		form.add(filterField, BorderLayout.CENTER);

		JButton okButton = new JButton(StringUtil.tran("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String text = filterField.getText().trim();
				if (allPanes) {
					apply((FilePanel) AppContext.getInstance().getLeftPanel(), text);
					apply((FilePanel) AppContext.getInstance().getRightPanel(), text);
				} else {
					apply(active, text);
				}
				dispose();
			}
		});
		JButton clearButton = new JButton(StringUtil.tran("Clear"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterField.setText("");
			}
		});
		JButton cancelButton = new JButton(StringUtil.tran("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(clearButton);
		buttons.add(okButton);
		buttons.add(cancelButton);

		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	private static void apply(FilePanel panel, String text) {
		if (panel != null)
			panel.setFilterText(text);
	}
}
