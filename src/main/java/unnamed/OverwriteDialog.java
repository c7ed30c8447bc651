package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import resources.bundle.StringUtil;

/**
 * Asks whether metadata keys that a file has already are overwritten or the file is skipped.
 * getResult() is 0 unless the operation was canceled; getOverwriteRule() is 1 (overwrite) or
 * 2 (skip).
 */
class OverwriteDialog extends JDialog {
	private int result = 1;
	private int rule = -1;
	private final JCheckBox applyToAllBox = new JCheckBox(StringUtil.tran("Apply to all"));

	OverwriteDialog(RemoteFile file, Map existing, Map newMetadata) {
		super(AppContext.getInstance().getMainFrame(), StringUtil.tran("Metadata exists"), true);
		StringBuilder text = new StringBuilder();
		for (Object key : newMetadata.keySet()) {
			if (existing.containsKey(key)) {
				text.append(key).append(": ").append(existing.get(key)).append(" -> ").append(newMetadata.get(key)).append('\n');
			}
		}
		JTextArea details = new JTextArea(text.toString(), 6, 40);
		details.setEditable(false);

		JPanel center = new JPanel(new BorderLayout(5, 5));
		center.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		center.add(new JLabel(StringUtil.tran("The_metadata_of_this_file_exists_already") + ": " + file.getPath()), BorderLayout.NORTH);
		center.add(new JScrollPane(details), BorderLayout.CENTER);
		center.add(applyToAllBox, BorderLayout.SOUTH);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button(StringUtil.tran("Overwrite"), 0, 1));
		buttons.add(button(StringUtil.tran("Skip"), 0, 2));
		buttons.add(button(StringUtil.tran("Cancel"), 1, -1));
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private JButton button(String label, final int result, final int rule) {
		JButton b = new JButton(label);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OverwriteDialog.this.result = result;
				OverwriteDialog.this.rule = rule;
				dispose();
			}
		});
		return b;
	}

	/** 0 to go on, otherwise the operation was canceled. */
	int getResult() {
		return result;
	}

	/** 1 overwrite, 2 skip, -1 none chosen. */
	int getOverwriteRule() {
		return rule;
	}

	/** True if the choice applies to the remaining files too. */
	boolean isApplyToAll() {
		return applyToAllBox.isSelected();
	}
}
