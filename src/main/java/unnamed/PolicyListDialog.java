/*
 * Modal dialog showing policies from a ResourceTableModel in a single-selection table; the model
 * is loaded from AppPaths.getPolicy() during construction. New and Edit open PolicyEditDialog and,
 * on OK, fill a policy object and write the whole set back to that path. Delete removes the
 * selected row after a yes/no prompt and saves. Save as writes the set to a chosen file, and Load
 * from reads a chosen file and, if that succeeds, saves it as the default set. Double clicks reach
 * the edit path through PolicyTableMouseAdapter.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import resources.bundle.StringUtil;

/**
 * Dialog to manage policies:
 * add, edit, delete, save and load policies.
 **/
public final class PolicyListDialog extends JDialog {
    private JButton closeButton;
    private JButton deleteButton;
    private JButton editButton;
    private JButton loadButton;
    private JButton newButton;
    private JButton saveButton;

    private JPanel buttonPanel;
    private JPanel tablePanel;

    private JScrollPane tableScrollPane;

    JTable policyTable;

    /**
     * Owns the Policy2 set; the edit handler treats a table row index as the index into that set's
     * sections.
     */
    ResourceTableModel tableModel;

    /**
     * Constructor of policy list dialog.
     * @param parent Parent frame.
     **/
    public PolicyListDialog(JFrame parent) {
        super(parent, StringUtil.tran("Policies"), true);

        tableModel = new ResourceTableModel();

        buttonPanel = new JPanel();
        newButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        saveButton = new JButton();
        loadButton = new JButton();
        closeButton = new JButton();
        tablePanel = new JPanel();
        tableScrollPane = new JScrollPane();
        policyTable = new JTable();

        // The title-bar close disposes the dialog, the same as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        ResourceBundle resources = ResourceBundle.getBundle("resources/bundle/strings");
        newButton.setText(resources.getString("New"));
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(newButton);

        editButton.setText(resources.getString("Edit"));
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(editButton);

        deleteButton.setText(resources.getString("Delete"));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(deleteButton);

        saveButton.setText(resources.getString("Save_as"));
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                saveAsButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(saveButton);

        loadButton.setText(resources.getString("Load_from"));
        loadButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(loadButton);

        closeButton.setText(resources.getString("Close"));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        tablePanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        tablePanel.setLayout(new java.awt.BorderLayout());

        policyTable.setModel(tableModel);
        // Single selection means getSelectedRow names the one policy that Edit or Delete acts on.
        policyTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tableScrollPane.setViewportView(policyTable);

        tablePanel.add(tableScrollPane, java.awt.BorderLayout.CENTER);

        getContentPane().add(tablePanel, java.awt.BorderLayout.CENTER);

        pack();
        
        // Loads the stored set from the default location; the double-click listener is attached
        // afterwards.
        tableModel.loadParameters(AppPaths.getPolicy());
        policyTable.addMouseListener(new PolicyTableMouseAdapter(this));

        WindowUtil.center(parent, this);
    }

    /**
     * Static bridges let other classes in the package, such as PolicyTableMouseAdapter, reach the
     * private handlers; the handlers ignore the event, so null is accepted.
     */
    static void newPolicy(PolicyListDialog dialog, ActionEvent evt) {
        dialog.newButtonActionPerformed(evt);
    }

    static void editSelectedPolicy(PolicyListDialog dialog, ActionEvent evt) {
        dialog.editButtonActionPerformed(evt);
    }

    private void newButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Fixed type string that fillPolicy records as the new policy's type.
        PolicyEditDialog dialog = new PolicyEditDialog(this, "S3 CloudFront Signed URL");
        dialog.setVisible(true);
        if(dialog.confirmed == JOptionPane.OK_OPTION) {
            // A new element is created only on OK, so cancelling leaves the set untouched; the
            // element is filled through fillPolicy's Policy3 parameter.
            PolicyElement entry = PolicyElement.newInstance();
            dialog.fillPolicy(entry);

            Policy2 parameters = tableModel.getParameterSet();
            parameters.addSection(entry);

            // Saves first and then fires the change event so the table redraws with the added row.
            tableModel.saveParameters(AppPaths.getPolicy());
            tableModel.fireTableDataChanged();
        }
    }

    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int index = policyTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected; the upper bound rejects a row the
        // model no longer has.
        if(index < 0 || index >= tableModel.getRowCount()) {
            return;
        }

        Policy2 parameters = tableModel.getParameterSet();
        Policy3 service = (Policy3) parameters.getSections().get(index);

        PolicyEditDialog dialog = new PolicyEditDialog(this, "S3 CloudFront Signed URL");
        if(service != null) {
            // Any subtype other than the exact canned literal, including null, opens as custom
            // with path and CIDR filled in.
            if("Canned Policy".equals(service.getSubType())) {
                dialog.cannedPolicyButton.setSelected(true);
            } else {
                dialog.customPolicyButton.setSelected(true);
                dialog.resourceUrlField.setText(service.getResourcePath());
                dialog.cidrField.setText(service.getLimitToIpAddressCIDR());
            }
            dialog.nameField.setText(service.getName());
            dialog.descriptionArea.setText(service.getDescription());
            dialog.keyPairIdField.setText(service.getKeyPairId());
            dialog.privateKeyField.setText(service.getPrivateKeyFile());

            // Needed because setSelected above does not fire the type buttons' ActionListener.
            dialog.updateFieldStates();
        }
        dialog.setVisible(true);

        if(dialog.confirmed == JOptionPane.OK_OPTION) {
            // Edits the object held in the set in place, so saving the set persists the change; on
            // cancel the object is not touched.
            dialog.fillPolicy(service);

            tableModel.saveParameters(AppPaths.getPolicy());
            tableModel.fireTableDataChanged();
        }
    }

    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int selectedRow = policyTable.getSelectedRow();
        if(selectedRow < 0 || selectedRow >= tableModel.getRowCount()) {
            return;
        }

        // Deletion needs an explicit Yes; No or closing the prompt keeps the policy.
        int result = JOptionPane.showConfirmDialog(
                this,
                StringUtil.tran("Are you sure to delete the policy"),
                StringUtil.tran("Confirm"),
                JOptionPane.YES_NO_OPTION);
        if(result == JOptionPane.YES_OPTION) {
            tableModel.removeRow(selectedRow);
            tableModel.saveParameters(AppPaths.getPolicy());
        }
    }

    /**
     * Writes the current set to the chosen file without changing the default policy file.
     */
    private void saveAsButtonActionPerformed(java.awt.event.ActionEvent evt) {
        FileChooser fileChooser = new FileChooser(this);
        int result = fileChooser.showSaveDialog(this);
        if(result == JFileChooser.APPROVE_OPTION) {
            tableModel.saveParameters(RemoteFile.fromFile(fileChooser.getSelectedFile()));
        }
    }

    private void loadButtonActionPerformed(java.awt.event.ActionEvent evt) {
        FileChooser fileChooser = new FileChooser(this);
        int result = fileChooser.showOpenDialog(this);
        if(result == JFileChooser.APPROVE_OPTION) {
            // The default file is rewritten only when loadParameters reports success; a failed
            // load leaves it as it was.
            if(tableModel.loadParameters(RemoteFile.fromFile(fileChooser.getSelectedFile()))) {
                tableModel.saveParameters(AppPaths.getPolicy());
            }
        }
    }

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
}
