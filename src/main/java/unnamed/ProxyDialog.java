package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

/**
 * The site's "when the file exists" rules (the Overwrite Rules button of the site editor): one rule
 * per kind of transfer (rows) and comparison of the files (columns), or the global rules; and the rule
 * for metadata keys that exist. The choices are kept until the editor stores the site
 * ({@link #loadSite(Site)}).
 */
public final class ProxyDialog extends JDialog {
	private static final String[] ROWS = { StringUtil.tran("Download"), StringUtil.tran("Upload"),
			StringUtil.tran("FXP") };
	private static final String[] COLUMNS = { "", StringUtil.tran("Source newer"), StringUtil.tran("Source older"),
			StringUtil.tran("Same size"), StringUtil.tran("Other") };
	private static final String[] METADATA_RULES = { StringUtil.tran("Ask"), StringUtil.tran("Overwrite"),
			StringUtil.tran("Skip") };

	private final Site site;
	private final JCheckBox useGlobalCheck = new JCheckBox(StringUtil.tran("Use Global Setting"));
	private final JComboBox metadataBox = new JComboBox(METADATA_RULES);
	private final DefaultTableModel tableModel;
	private final JTable table;
	private boolean confirmed;

	public ProxyDialog(JFrame owner, boolean modal, Site site) {
		super(owner, StringUtil.tran("Overwrite Rules"), modal);
		this.site = site;
		this.tableModel = new DefaultTableModel(COLUMNS, 0) {
			public boolean isCellEditable(int row, int column) {
				return column > 0 && !useGlobalCheck.isSelected();
			}
		};
		int[][] matrix = site == null ? null : site.getPermissionMatrix();
		for (int row = 0; row < ROWS.length; row++) {
			Object[] line = new Object[COLUMNS.length];
			line[0] = ROWS[row];
			for (int col = 1; col < COLUMNS.length; col++) {
				line[col] = label(matrix == null ? 0 : matrix[row][col - 1]);
			}
			this.tableModel.addRow(line);
		}
		this.table = new JTable(this.tableModel);
		this.table.setDefaultEditor(Object.class, new DefaultCellEditor(new JComboBox(AppContext.fileExistsLabels)));
		this.table.setRowHeight(22);
		if (site != null) {
			this.useGlobalCheck.setSelected(site.isUseDefaults());
			int rule = site.getTimeout();
			this.metadataBox.setSelectedIndex(rule >= 0 && rule < METADATA_RULES.length ? rule : 0);
		}
		this.useGlobalCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				table.setEnabled(!useGlobalCheck.isSelected());
			}
		});
		this.table.setEnabled(!this.useGlobalCheck.isSelected());

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(this.useGlobalCheck, BorderLayout.NORTH);
		content.add(new JScrollPane(this.table), BorderLayout.CENTER);
		JPanel metadataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		metadataPanel.add(new JLabel(StringUtil.tran("When metadata exists")));
		metadataPanel.add(this.metadataBox);
		content.add(metadataPanel, BorderLayout.SOUTH);

		JPanel buttons = new JPanel();
		JButton ok = new JButton(StringUtil.tran("OK"));
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.isEditing()) {
					table.getCellEditor().stopCellEditing();
				}
				confirmed = true;
				dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		this.getContentPane().add(content, BorderLayout.CENTER);
		this.getContentPane().add(buttons, BorderLayout.SOUTH);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setSize(560, 260);
	}

	private static String label(int rule) {
		String[] labels = AppContext.fileExistsLabels;
		return labels[rule >= 0 && rule < labels.length ? rule : 0];
	}

	private static int rule(Object label) {
		String[] labels = AppContext.fileExistsLabels;
		for (int i = 0; i < labels.length; i++) {
			if (labels[i].equals(label)) {
				return i;
			}
		}
		return 0;
	}

	private int[][] getMatrix() {
		int[][] matrix = new int[ROWS.length][COLUMNS.length - 1];
		for (int row = 0; row < ROWS.length; row++) {
			for (int col = 1; col < COLUMNS.length; col++) {
				matrix[row][col - 1] = rule(this.tableModel.getValueAt(row, col));
			}
		}
		return matrix;
	}

	/** @return true if the rules were confirmed for this site */
	public boolean appliesTo(Site aSite) {
		return this.confirmed && aSite == this.site;
	}

	/** @return true if confirmed rules differ from the site's */
	public boolean hasChanges() {
		if (!this.confirmed || this.site == null) {
			return false;
		}
		return this.site.isUseDefaults() != this.useGlobalCheck.isSelected()
				|| this.site.getTimeout() != this.metadataBox.getSelectedIndex()
				|| !java.util.Arrays.deepEquals(this.site.getPermissionMatrix(), this.getMatrix());
	}

	/** Stores the confirmed rules into the site. */
	public void loadSite(Site aSite) {
		if (!this.confirmed) {
			return;
		}
		aSite.setUseDefaults(this.useGlobalCheck.isSelected());
		aSite.setPermissionMatrix(this.getMatrix());
		aSite.setTimeout(this.metadataBox.getSelectedIndex());
	}
}
