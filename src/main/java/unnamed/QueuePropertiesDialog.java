/*
 * Shows a modal dialog of queue statistics, with an OK button at the bottom that disposes it and a
 * scrolled MetadataTable in the center. The table gets its data from QueueTableModel2, its row
 * spans from QueueGridModel and every column's rendering from QueueCellRenderer. The constructor
 * creates okButton and sets queue before calling buildTable, because the renderer reads the
 * button's background and the model's background refresh reads queue.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class QueuePropertiesDialog extends JDialog {

	static Log log = LogFactory.getLog(QueuePropertiesDialog.class);

	// available columns
	public final static String[] columnNames = { StringUtil.tran("Types"), StringUtil.tran("Files"), StringUtil.tran("Folders"), StringUtil.tran("Size") };
	/**
	 * Paired by index with columnNames; buildTable reads columnNames.length entries here, so both
	 * arrays must have the same length.
	 */
	private static int[] columnWidths = { 100, 30, 30, 30 };

	QueuePanel queue = null;

	private JTable table = null;

	/**
	 * Field initializers run before the constructor body, so this exists by the time buildTable
	 * registers it.
	 */
	private CloseAction4 closeAction = new CloseAction4(this);

	/**
	 * Constructor for QueuePropertiesDialog.
	 */
	public QueuePropertiesDialog(Frame owner, boolean modal, QueuePanel p) {
		// true is passed whatever modal holds, so the dialog is always modal.
		super(owner, StringUtil.tran("Queue Properties"), true);

		queue = p;

		okButton = new JButton();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		ResourceBundle l10n_ = ResourceBundle.getBundle("resources/bundle/strings");

		okButton.setText(l10n_.getString("ok"));
		okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		getContentPane().add(okButton, BorderLayout.SOUTH);
		pack();

		buildTable();

		okButton.requestFocus();
		// Runs after pack, so the fixed 350 by 280 size replaces the packed one.
		setSize(350, 280);

	}

	private void buildTable() {
		QueueTableModel2 tm = new QueueTableModel2(this);
		table = new MetadataTable(new QueueGridModel(this), tm);
		JScrollPane scroll = new JScrollPane(table);

		// Bound on both the table and the root pane with the ancestor-of-focus condition, so the
		// close key works while focus is inside the dialog.
		BaseAction.registerAction(table, closeAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		BaseAction.registerAction(this.getRootPane(), closeAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		scroll.getViewport().setBackground(
				GlobalOptions.getInstance().getTableBackgroundColor());
		table.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());

		TableColumnModel cm = table.getColumnModel();
		cm.setColumnMargin(0);

		// define table column widths
		TableColumn[] c = new TableColumn[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			c[i] = cm.getColumn(i);
			c[i].setPreferredWidth(columnWidths[i]);
		}

		// let DefaultTableCellRenderer render our data
		// (tooltip)
		QueueCellRenderer cellRenderer = new QueueCellRenderer(this);

		for (int i = 0; i < columnNames.length; i++) {
			table.setDefaultRenderer(tm.getColumnClass(i), cellRenderer);
		}

		getContentPane().add(scroll, BorderLayout.CENTER);
	}

	JButton okButton;

}
