package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

/**
 * Edits a site's default metadata (name/value pairs added to every upload). The extra panel
 * lists further entries read-only.
 */
class MetaDataDialog extends JDialog {
	/** The editable name/value table. */
	final Editor editor;
	/** Read-only entries shown under the editor. */
	final JPanel extraPanel = new JPanel(new BorderLayout());
	/** True when the dialog was closed with OK. */
	boolean ok;

	/** Table of name/value pairs with add and remove buttons. */
	static final class Editor extends JPanel {
		private final DefaultTableModel model = new DefaultTableModel(
			new Object[] {StringUtil.tran("Key"), StringUtil.tran("Value")}, 0);
		private final JTable table = new JTable(model);
		private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		private boolean editable;

		Editor(Map data) {
			super(new BorderLayout());
			for (Object o : data.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				model.addRow(new Object[] {e.getKey(), e.getValue()});
			}
			JButton add = new JButton("+");
			add.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					model.addRow(new Object[] {"", ""});
					table.editCellAt(model.getRowCount() - 1, 0);
				}
			});
			JButton remove = new JButton("-");
			remove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int row = table.getSelectedRow();
					if (row >= 0) {
						model.removeRow(row);
					}
				}
			});
			buttons.add(add);
			buttons.add(remove);
			add(new JScrollPane(table), BorderLayout.CENTER);
			add(buttons, BorderLayout.SOUTH);
			setEditable(false);
		}

		void setEditable(boolean editable) {
			this.editable = editable;
			table.setEnabled(editable);
			buttons.setVisible(editable);
		}

		/** The pairs with a non-empty name. */
		Map getData() {
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
			Map<String, String> data = new LinkedHashMap<String, String>();
			for (int i = 0; i < model.getRowCount(); i++) {
				Object k = model.getValueAt(i, 0);
				Object v = model.getValueAt(i, 1);
				if (k != null && k.toString().trim().length() > 0) {
					data.put(k.toString().trim(), v == null ? "" : v.toString());
				}
			}
			return data;
		}
	}

	MetaDataDialog(JFrame owner, Map data, Map extra) {
		super(owner, StringUtil.tran("Metadata"), true);
		editor = new Editor(data);
		Editor extraList = new Editor(extra);
		extraPanel.add(extraList, BorderLayout.CENTER);

		JPanel center = new JPanel(new BorderLayout(5, 5));
		center.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		center.add(editor, BorderLayout.CENTER);
		center.add(extraPanel, BorderLayout.SOUTH);

		JButton okButton = new JButton(StringUtil.tran("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok = true;
				dispose();
			}
		});
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancel);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(450, 350);
		setLocationRelativeTo(owner);
	}
}
