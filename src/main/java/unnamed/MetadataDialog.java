/*
 * Modal dialog for editing metadata headers held in a HeaderTableModel and shown in a
 * MetadataTable. Each constructor copies the caller's add and remove maps into the model and
 * builds the widgets in initComponents. Only then does it call configureTable, which needs
 * okButton and tableScroll to exist. The + and Edit buttons collect a key and value through
 * KeyValueDialog, offering the knownKeys filled by configureTable, and write the result into the
 * model's added headers; - hands the selected row to the model. OK sets confirmed before
 * disposing, so after the modal dialog closes a caller can tell OK from Cancel and read
 * metadataModel and applySubfoldersBox.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import resources.bundle.StringUtil;

public final class MetadataDialog extends JDialog {
    /**
     * Opened over a Frame: the subfolder box keeps its default unselected state and the dialog is
     * sized 500x600.
     */
    public MetadataDialog(Frame parent, Map addHeaders, Map removeHeaders) {
        super(parent, StringUtil.tran("Metadata"), true);
        metadataModel = new HeaderTableModel();
        metadataTable = new MetadataTable(metadataModel.getRowHelper(), metadataModel);
        knownKeys = new HashMap();
        confirmed = false;
        metadataModel.getAddedHeaders().putAll(addHeaders);
        metadataModel.getRemovedHeaders().putAll(removeHeaders);
        initComponents();
        configureTable();
        setSize(500, 600);
        DialogUtil.centerOn(parent, this);
    }

    /**
     * Opened over another Dialog: the subfolder box starts as isSubfolder says, and the size is
     * 500x500.
     */
    public MetadataDialog(Dialog parent, Map addHeaders, Map removeHeaders, boolean isSubfolder) {
        super(parent, StringUtil.tran("Metadata"), true);
        metadataModel = new HeaderTableModel();
        metadataTable = new MetadataTable(metadataModel.getRowHelper(), metadataModel);
        knownKeys = new HashMap();
        confirmed = false;
        metadataModel.getAddedHeaders().putAll(addHeaders);
        metadataModel.getRemovedHeaders().putAll(removeHeaders);
        initComponents();
        configureTable();
        applySubfoldersBox.setSelected(isSubfolder);
        setSize(500, 500);
        DialogUtil.centerOn(parent, this);
    }

    private void configureTable() {
        // Fills knownKeys, the map every KeyValueDialog opened by this class receives.
        HeaderTableModel.populateDefaultHeaders(knownKeys);
        TableColumnModel columnModel = metadataTable.getColumnModel();
        int i = 0;
        // HeaderTableModel.columnWidths is indexed by column position, so it needs at least as
        // many entries as the column model has columns.
        for (int columnCount = columnModel.getColumnCount(); i < columnCount; i++) {
            TableColumn column = columnModel.getColumn(i);
            column.setPreferredWidth(HeaderTableModel.columnWidths[i]);
        }
        // One renderer, built from the OK button's background colour, is registered for the class
        // of every column; columns that share a class simply register it again.
        HeaderCellRenderer renderer = metadataModel.createRenderer(okButton.getBackground());
        i = 0;
        for (int columnCount = columnModel.getColumnCount(); i < columnCount; i++) {
            metadataTable.setDefaultRenderer(metadataModel.getColumnClass(i), renderer);
        }

        tableScroll.setViewportView(metadataTable);
        // Matching the viewport to the table keeps the area below the last row the same colour as
        // the rows.
        tableScroll.getViewport().setBackground(metadataTable.getBackground());
    }

    private void initComponents() {
        buttonPanel = new JPanel();
        addButton = new JButton();
        removeButton = new JButton();
        editButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        contentPanel = new JPanel();
        tablePanel = new JPanel();
        tableScroll = new JScrollPane();
        checkPanel = new JPanel();
        applySubfoldersBox = new JCheckBox();
        headerPanel = new JPanel();
        infoLabel = new JLabel();
        separator = new JSeparator();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addButton.setText("+");
        addButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                KeyValueDialog dialog = new KeyValueDialog(MetadataDialog.this, StringUtil.tran("Input Metadata"), knownKeys);
                dialog.setVisible(true);
                // A key left null means nothing is stored; a put under a key that is already
                // present replaces that entry's value.
                if (dialog.key != null) {
                    metadataModel.getAddedHeaders().put(dialog.key, dialog.value);
                    // Reports one inserted row at an index equal to the table's current row count.
                    metadataModel.fireTableRowsInserted(metadataTable.getRowCount(), metadataTable.getRowCount());
                }
            }
        }
);
        buttonPanel.add(addButton);
        removeButton.setText("-");
        removeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                // getSelectedRow returns -1 when no row is selected, and that value is passed to
                // removeHeader unchanged.
                int selectedRow = metadataTable.getSelectedRow();
                metadataModel.removeHeader(MetadataDialog.this, selectedRow);
            }
        }
);
        buttonPanel.add(removeButton);
        ResourceBundle resourcestrings = ResourceBundle.getBundle("resources/bundle/strings");
        editButton.setText(resourcestrings.getString("Edit"));
        editButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                int selectedRow = metadataTable.getSelectedRow();
                // Column 0 holds the header key, used below to look up the row's current value in
                // the modifiable headers.
                String obj = (String) metadataTable.getValueAt(selectedRow, 0);
                if (metadataModel.isModifiableRow(selectedRow)) {
                    KeyValueDialog dialog = new KeyValueDialog(MetadataDialog.this, StringUtil.tran("Input Metadata"), knownKeys);
                    dialog.setKey(obj);
                    dialog.setValue((String) metadataModel.getModifiableHeaders().get(obj));
                    dialog.setVisible(true);
                    if (dialog.key != null) {
                        // The edited pair goes into the added headers, and the entry under the key
                        // returned by the dialog is removed from the modifiable headers. A full
                        // data-changed event is fired because the set of rows can change, not just
                        // one cell.
                        metadataModel.getAddedHeaders().put(dialog.key, dialog.value);
                        metadataModel.getModifiableHeaders().remove(dialog.key);
                        metadataModel.fireTableDataChanged();
                    }
                } else if (metadataTable.isCellEditable(selectedRow, 1) && !metadataTable.isEditing()) {
                    metadataTable.editCellAt(selectedRow, 1);
                }
            }
        }
);
        buttonPanel.add(editButton);
        okButton.setText(resourcestrings.getString("ok"));
        okButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                // confirmed is set before dispose; Cancel and the close box never set it, so it
                // stays false.
                confirmed = true;
                dispose();
            }
        }
);
        buttonPanel.add(okButton);
        cancelButton.setText(resourcestrings.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                dispose();
            }
        }
);
        buttonPanel.add(cancelButton);
        // Buttons go at the bottom of the content pane and the table area at the top; the
        // constructors' setSize later overrides the packed size.
        getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.setLayout(new BorderLayout());
        tablePanel.setLayout(new BorderLayout());
        tablePanel.add(tableScroll, BorderLayout.CENTER);
        checkPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        applySubfoldersBox.setText(resourcestrings.getString("Apply_changes_to_subfolders"));
        checkPanel.add(applySubfoldersBox);
        tablePanel.add(checkPanel, BorderLayout.SOUTH);
        contentPanel.add(tablePanel, BorderLayout.CENTER);
        headerPanel.setLayout(new BorderLayout());
        infoLabel.setText(resourcestrings.getString("Set_Metadata"));
        headerPanel.add(infoLabel, BorderLayout.CENTER);
        headerPanel.add(separator, BorderLayout.PAGE_END);
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        getContentPane().add(contentPanel, BorderLayout.NORTH);
        pack();
    }

    /**
     * Public, as are metadataModel and confirmed, so their state can be read after the modal
     * dialog closes.
     */
    public JCheckBox applySubfoldersBox;
    public HeaderTableModel metadataModel;
    MetadataTable metadataTable;
    Map knownKeys;
    public boolean confirmed;
    private JButton addButton;
    private JButton cancelButton;
    private JButton editButton;
    private JButton okButton;
    private JButton removeButton;
    private JLabel infoLabel;
    private JPanel buttonPanel;
    private JPanel tablePanel;
    private JPanel checkPanel;
    private JPanel contentPanel;
    private JPanel headerPanel;
    private JScrollPane tableScroll;
    private JSeparator separator;
}
