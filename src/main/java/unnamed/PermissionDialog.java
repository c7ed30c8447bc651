/*
 * Modal dialog that shows a PermissionPanel for a Credential, with an apply-to-subfolders checkbox
 * below it. Construction runs initComponents, which creates centerPanel, before addPermissionTable
 * puts the panel into it. The panel also receives a CloseAction2 that disposes this dialog. OK
 * sets confirmed and disposes, while Cancel and the close box dispose leaving it false;
 * getPermissions then returns the panel's model.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

public final class PermissionDialog extends JDialog {
    /**
     * The JFrame form ignores isFolder and always clears the subfolder box; the JDialog form below
     * selects it from isFolder.
     */
    public PermissionDialog(JFrame parent, Credential permissions, boolean isFolder) {
        super(parent, StringUtil.tran("Permission"), true);
        confirmed = false;
        // Created before addPermissionTable, which hands it to the panel.
        closeAction = new CloseAction2(this);
        this.permissions = permissions;
        initComponents();
        addPermissionTable();
        applySubfoldersBox.setSelected(false);
        setSize(480, 400);
        DialogUtil.centerOn(parent, this);
    }

    public PermissionDialog(JDialog parent, Credential permissions, boolean isFolder) {
        super(parent, StringUtil.tran("Permission"), true);
        confirmed = false;
        closeAction = new CloseAction2(this);
        this.permissions = permissions;
        initComponents();
        addPermissionTable();
        applySubfoldersBox.setSelected(isFolder);
        setSize(480, 400);
        DialogUtil.centerOn(parent, this);
    }

    public final Credential getPermissions() {
        // Reads the panel's model field, not the permissions field passed to the constructor.
        return permissionTable.model;
    }

    private void addPermissionTable() {
        permissionTable = new PermissionPanel(permissions, false, closeAction);
        // Uses the (String, Component) form of add; the check panel already sits at PAGE_END, so
        // the permission panel fills the remaining centre.
        centerPanel.add(BorderLayout.CENTER, permissionTable);
    }

    private void initComponents() {
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        contentPanel = new JPanel();
        centerPanel = new JPanel();
        checkPanel = new JPanel();
        applySubfoldersBox = new JCheckBox();
        headerPanel = new JPanel();
        descriptionLabel = new JLabel();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        ResourceBundle resourcestrings = ResourceBundle.getBundle("resources/bundle/strings");
        okButton.setText(resourcestrings.getString("ok"));
        okButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                // Only this handler sets confirmed, and it does so before disposing.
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
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.setLayout(new BorderLayout());
        centerPanel.setLayout(new BorderLayout());
        checkPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        applySubfoldersBox.setText(resourcestrings.getString("Apply_changes_to_subfolders"));
        checkPanel.add(applySubfoldersBox);
        centerPanel.add(checkPanel, BorderLayout.PAGE_END);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        headerPanel.setLayout(new BorderLayout());
        descriptionLabel.setText(resourcestrings.getString("Setup_Permission"));
        headerPanel.add(descriptionLabel, BorderLayout.WEST);
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
    }

    /**
     * Public, like confirmed, so its state can be read once the modal dialog has closed.
     */
    public JCheckBox applySubfoldersBox;
    private Credential permissions;
    public boolean confirmed;
    private CloseAction2 closeAction;
    private JButton cancelButton;
    private JButton okButton;
    private JLabel descriptionLabel;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    private JPanel headerPanel;
    private PermissionPanel permissionTable;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JPanel checkPanel;
}
