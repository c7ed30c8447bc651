package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import resources.bundle.StringUtil;

/**
 * Edits the "when the target file exists" rules: one choice (ask, overwrite,
 * skip, resume, rename, overwrite once) per kind of transfer (row) and per
 * comparison of the existing file with the source (column). OK writes the
 * choices into the matrix given.
 */
public class OverwriteRulesDialog extends JDialog {
	private static final String[] ROWS = { StringUtil.tran("Download"), StringUtil.tran("Upload"),
			StringUtil.tran("Site to site") };
	private static final String[] COLUMNS = { StringUtil.tran("Source newer"), StringUtil.tran("Source older"),
			StringUtil.tran("Same size"), StringUtil.tran("Different size") };

	public OverwriteRulesDialog(Dialog owner, final int[][] rules) {
		super(owner, StringUtil.tran("Session_file_overwrite_rules"), true);
		final int rows = Math.min(rules.length, ROWS.length);
		final int cols = rows == 0 ? 0 : Math.min(rules[0].length, COLUMNS.length);
		final JComboBox[][] boxes = new JComboBox[rows][cols];

		JPanel grid = new JPanel(new GridLayout(rows + 1, cols + 1, 6, 4));
		grid.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		grid.add(new JLabel(""));
		for (int c = 0; c < cols; c++)
			grid.add(new JLabel(COLUMNS[c], SwingConstants.CENTER));
		for (int r = 0; r < rows; r++) {
			grid.add(new JLabel(ROWS[r]));
			for (int c = 0; c < cols; c++) {
				boxes[r][c] = new JComboBox(AppContext.fileExistsLabels);
				int value = rules[r][c];
				boxes[r][c].setSelectedIndex(value >= 0 && value < AppContext.fileExistsLabels.length ? value : 0);
				grid.add(boxes[r][c]);
			}
		}

		JButton okButton = new JButton(StringUtil.tran("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (int r = 0; r < rows; r++)
					for (int c = 0; c < cols; c++)
						rules[r][c] = boxes[r][c].getSelectedIndex();
				dispose();
			}
		});
		JButton cancelButton = new JButton(StringUtil.tran("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(grid, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}
}
