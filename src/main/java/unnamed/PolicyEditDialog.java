/*
 * Modal form that gathers a signing policy's name, description, key pair ID and private key file
 * path, and, for the custom type only, a client CIDR range and a resource URL. The constructor
 * builds the grid, and the two type radio buttons call updateFieldStates to switch the custom-only
 * fields between read-only and editable. OK sets confirmed to OK_OPTION and then disposes the
 * dialog. Because the dialog is modal, the caller's setVisible(true) returns only after that, so
 * the caller can read confirmed and then call fillPolicy to copy the fields into a Policy3.
 * Callers may prefill the package-visible fields before showing it.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Dialog to edit information of a policy.
 **/
public final class PolicyEditDialog extends JDialog {
    /**
     * Makes the canned and custom buttons mutually exclusive, so at most one is selected; the
     * constructor selects canned.
     */
    private ButtonGroup typeGroup;

    private JButton cancelButton;

    private JButton okButton;
    private JButton browseButton;

    private JLabel descriptionLabel;
    private JLabel cidrLabel;
    private JLabel keyPairIdLabel;
    private JLabel setupLabel;
    private JLabel nameLabel;
    private JLabel privateKeyLabel;
    private JLabel resourceUrlLabel;

    private JPanel buttonPanel;
    private JPanel formPanel;

    /**
     * Package-visible so PolicyListDialog can preselect the stored type before showing the dialog.
     */
    JRadioButton cannedPolicyButton;
    JRadioButton customPolicyButton;

    private JScrollPane scrollPane;

    /**
     * Package-visible inputs that PolicyListDialog prefills when editing and that fillPolicy reads
     * back.
     */
    JTextArea descriptionArea;
    JTextField cidrField;
    JTextField keyPairIdField;
    JTextField nameField;
    JTextField privateKeyField;
    JTextField resourceUrlField;

    /**
     * Holds the id given to the constructor; fillPolicy writes it as the policy type, while the
     * user's name for the policy comes from nameField.
     */
    private String policyName;

    /**
     * Set to CANCEL_OPTION at construction and changed to OK_OPTION only by the OK button, so
     * Cancel or the title-bar close both read as cancel.
     */
    int confirmed;

    /**
     * Constructor of policy edit dialog.
     * @param parent Parent dialog.
     * @param id Type of the signed URL
     * to apply the new policy.
     **/
    public PolicyEditDialog(
            JDialog parent, String id) {

        // Passing true makes the dialog modal, which is what lets callers inspect confirmed
        // directly after setVisible(true).
        super(parent, StringUtil.tran("Edit"), true);
        policyName = id;

        // Default result for every way of closing except OK.
        confirmed = JOptionPane.CANCEL_OPTION;

        typeGroup = new ButtonGroup();
        formPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        descriptionLabel = new JLabel();
        scrollPane = new JScrollPane();
        descriptionArea = new JTextArea();
        cannedPolicyButton = new JRadioButton();
        customPolicyButton = new JRadioButton();
        cidrLabel = new JLabel();
        cidrField = new JTextField();
        resourceUrlLabel = new JLabel();
        resourceUrlField = new JTextField();
        keyPairIdLabel = new JLabel();
        keyPairIdField = new JTextField();
        privateKeyLabel = new JLabel();
        privateKeyField = new JTextField();
        browseButton = new JButton();
        setupLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        // Each component gets a freshly built constraints object, so values such as gridwidth or
        // fill set for one component go back to their defaults for the next.
        GridBagConstraints gridBagConstraints1;

        formPanel.setLayout(new GridBagLayout());

        ResourceBundle resources = ResourceBundle.getBundle("resources/bundle/strings");
        nameLabel.setText(resources.getString("Name"));
        // Rows come from gridy and not from the order of add calls: type buttons are on row 1,
        // name 2, description 3, key pair ID 4, private key and browse 5, CIDR label 6 and field
        // 7, URL label 8 and field 9.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        // Column-0 items get a left inset of 13 against 3 for column-1 fields, which indents the
        // labels from the dialog edge.
        gridBagConstraints1.insets = new Insets(3, 13, 3, 3);
        formPanel.add(nameLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        formPanel.add(nameField, gridBagConstraints1);

        descriptionLabel.setText(resources.getString("Description"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 13, 3, 3);
        formPanel.add(descriptionLabel, gridBagConstraints1);

        // 20 columns by 5 rows sets the text area's preferred size inside its scroll pane.
        descriptionArea.setColumns(20);
        descriptionArea.setRows(5);
        scrollPane.setViewportView(descriptionArea);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        formPanel.add(scrollPane, gridBagConstraints1);

        typeGroup.add(cannedPolicyButton);
        // Canned is the default, so the updateFieldStates call at the end of the constructor
        // leaves CIDR and URL read-only for a new policy.
        cannedPolicyButton.setSelected(true);
        cannedPolicyButton.setText(resources.getString("Canned_policy"));
        // Both radio buttons share this handler, which re-reads the current selection instead of
        // looking at the event.
        cannedPolicyButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                typeButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 13, 3, 3);
        formPanel.add(cannedPolicyButton, gridBagConstraints1);

        typeGroup.add(customPolicyButton);
        customPolicyButton.setText(resources.getString("Custom_policy"));
        customPolicyButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                typeButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        // Spanning two columns lets the custom button reach into the browse button's column.
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        formPanel.add(customPolicyButton, gridBagConstraints1);

        cidrLabel.setText(StringUtil.tran("CIDR_Range_of_client_IP_addresses") + " " + StringUtil.tran("eg_CIDR"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        // The long label, which includes an example, spans columns 0 and 1; its input sits in
        // column 1 on the row below.
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 13, 3, 3);
        formPanel.add(cidrLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        formPanel.add(cidrField, gridBagConstraints1);

        resourceUrlLabel.setText(StringUtil.tran("Resource_URL_for_HTTP_S_or_RTMP") + " " + StringUtil.tran("eg_resource_URL"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 13, 3, 3);
        formPanel.add(resourceUrlLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        formPanel.add(resourceUrlField, gridBagConstraints1);

        keyPairIdLabel.setText(resources.getString("Key_pair_ID"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 13, 3, 3);
        formPanel.add(keyPairIdLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        formPanel.add(keyPairIdField, gridBagConstraints1);

        privateKeyLabel.setText(resources.getString("Private_Key_File"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 13, 3, 3);
        formPanel.add(privateKeyLabel, gridBagConstraints1);

        // A fixed preferred width of 70 keeps a long file path from widening column 1, and the
        // HORIZONTAL fill still stretches the field to the column width.
        privateKeyField.setPreferredSize(new java.awt.Dimension(70, 28));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        formPanel.add(privateKeyField, gridBagConstraints1);

        browseButton.setText("...");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        // Column 2 beside the key field, the only cell in that column apart from the spanning
        // items.
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        formPanel.add(browseButton, gridBagConstraints1);

        setupLabel.setText(StringUtil.tran("Setup_policy_for") + " " + StringUtil.tran("S3_CloudFront_signed_URL"));
        gridBagConstraints1 = new GridBagConstraints();
        // With no gridx or gridy set, GridBagLayout places the heading relatively; a width of 3
        // spans every column, and the larger top and bottom insets set it apart from the form.
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(13, 13, 11, 3);
        formPanel.add(setupLabel, gridBagConstraints1);

        // The content pane's BorderLayout puts the form in the center and the OK/Cancel row to the
        // south.
        getContentPane().add(formPanel, java.awt.BorderLayout.CENTER);

        okButton.setText(resources.getString("ok"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText(resources.getString("cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // Sizes the window from its components' preferred sizes once all of them have been added.
        pack();
        
        // Applies the default canned state. Calling setSelected later does not fire an
        // ActionEvent, so a caller that changes the selection must call this again, as
        // PolicyListDialog's edit path does.
        updateFieldStates();

        WindowUtil.center(parent, this);
    }

    /**
     * Copies the form into the given policy: the type comes from policyName and the subtype from
     * the radio choice. Resource path and CIDR are written only for custom, so turning an existing
     * custom policy into canned leaves its old path and CIDR on the object. Text is copied as
     * typed, empty strings included.
     */
    protected final void fillPolicy(Policy3 service) {
        service.setType(policyName);
        if(cannedPolicyButton.isSelected()) {
            // These literals are what PolicyListDialog compares against ("Canned Policy") when it
            // reopens a policy, so the two must stay identical.
            service.setSubType("Canned Policy");
        } else {
            service.setSubType("Custom Policy");
            service.setResourcePath(resourceUrlField.getText());
            service.setLimitToIpAddressCIDR(cidrField.getText());
        }
        service.setName(nameField.getText());
        service.setDescription(descriptionArea.getText());
        service.setKeyPairId(keyPairIdField.getText());
        service.setPrivateKeyFile(privateKeyField.getText());
    }

    /**
     * enabled is true only while custom is selected. Labels are greyed with setEnabled, but the
     * fields are only made non-editable, so any text they hold stays visible.
     */
    void updateFieldStates() {
        boolean enabled = false;
        if(customPolicyButton.isSelected()) {
            enabled = true;
        }

        cidrLabel.setEnabled(enabled);
        cidrField.setEditable(enabled);

        resourceUrlLabel.setEnabled(enabled);
        resourceUrlField.setEditable(enabled);
    }

    /**
     * Handler for both type buttons; it only resyncs which fields can be edited.
     */
    private void typeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        updateFieldStates();
    }

    /**
     * Opens a chooser with a filter set to the pem extension. On approval the field gets the
     * file's absolute path; on any other result the field is left unchanged.
     */
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        FileChooser fileChooser = new FileChooser(this);
        ExtensionFilter filter = new ExtensionFilter();
        filter.addExtension("pem");
        filter.setDescription("Private Key File");
        fileChooser.addFilter(filter);
        if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            privateKeyField.setText(fileChooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * confirmed must be set before dispose, because dispose releases the modal setVisible call in
     * the caller, which then reads it.
     */
    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        confirmed = JOptionPane.OK_OPTION;
        dispose();
    }

    /**
     * Leaves confirmed at CANCEL_OPTION, so the caller discards the form.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
}
