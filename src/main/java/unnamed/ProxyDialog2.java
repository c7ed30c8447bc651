/*
 * Shows a modal dialog for adding or editing one proxy entry. Each constructor builds the form,
 * fills it from the given ProxyConfig (null when adding) and centers the window. OK checks the
 * fields, including that the name is unique in proxyList. On success it stores a new ProxyConfig
 * in the proxy field, sets confirmed and closes the dialog. Cancel or closing the window leaves
 * confirmed false, so after the dialog returns, the proxy and confirmed fields hold the outcome.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

public final class ProxyDialog2 extends JDialog {
    /**
     * Holds the entry being edited on input. After a successful OK it is replaced by a new object,
     * so the original entry is never modified here.
     */
    ProxyConfig proxy = null;
    /**
     * The combo box's original background, saved so OK can clear an earlier error highlight.
     */
    Color defaultBackground = null;
    boolean confirmed = false;
    private JButton cancelButton;
    private JPanel formPanel;
    private JLabel userLabel;
    private JLabel typeLabel;
    private JLabel portLabel;
    private JLabel passwordLabel;
    private JLabel nameLabel;
    JTextField userField;
    JTextField hostField;
    private JPanel buttonPanel;
    private JLabel hostLabel;
    private JLabel domainLabel;
    private JButton okButton;
    JTextField nameField;
    JTextField domainField;
    JTextField portField;
    JPasswordField passwordField;
    JComboBox typeCombo;
    /**
     * Read only for the duplicate-name check; this dialog never adds to or removes from it.
     */
    List proxyList = null;

    public ProxyDialog2(Dialog owner, boolean modal, List proxyList, ProxyConfig proxy) {
        super(owner, StringUtil.tran("Add Proxy Server"), true);
        this.proxy = proxy;
        this.proxyList = proxyList;

        buildLayout();
        populateFields();

        WindowUtil.center(this);
    }

    public ProxyDialog2(Frame owner, boolean modal, List proxyList, ProxyConfig proxy) {
        super(owner, StringUtil.tran("Add Proxy Server"), true);

        this.proxy = proxy;
        this.proxyList = proxyList;

        buildLayout();
        populateFields();

        WindowUtil.center(this);
    }

    private void populateFields() {
        // Must be captured before any error highlighting changes the combo background.
        defaultBackground = typeCombo.getBackground();

        if (proxy != null) {
            // For a NONE proxy the dialog is disposed right away and the form stays empty.
            if (proxy.getType() == ProxyConfig.NONE) {
                dispose();
                return;
            }

            // A stored type t selects combo index t-1, and OK saves index+1. Example: type 2
            // selects index 1 (HTTP) and is saved back as 2.
            typeCombo.setSelectedIndex(proxy.getType() - 1);

            nameField.setText(proxy.getName());
            hostField.setText(proxy.getHost());
            portField.setText(String.valueOf(proxy.getPort()));

            if (proxy.getUser() != null) {
                userField.setText(proxy.getUser());
            }

            if (proxy.getPassword() != null) {
                passwordField.setText(proxy.getPassword());
            }

            if (proxy.getDomain() != null) {
                domainField.setText(proxy.getDomain());
            }

            // The text popup listeners are attached only when an existing entry is being edited.
            nameField.addMouseListener(new TextPopupListener2(nameField));
            hostField.addMouseListener(new TextPopupListener2(hostField));
            portField.addMouseListener(new TextPopupListener2(portField));
            userField.addMouseListener(new TextPopupListener2(userField));

            passwordField.addMouseListener(new TextPopupListener2(passwordField));
        }
    }

    private void buildLayout() {
        formPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        typeLabel = new JLabel();
        typeCombo = new JComboBox();
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portField = new JTextField();
        userLabel = new JLabel();
        userField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        domainLabel = new JLabel();
        domainField = new JTextField();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing with the window button disposes the dialog without touching confirmed, which has
        // the same effect as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        formPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        formPanel.setLayout(new GridBagLayout());

        // ResourceBundle.getString throws MissingResourceException for an absent key, so every
        // label key used below must exist in this bundle.
        ResourceBundle res = ResourceBundle.getBundle("resources/bundle/strings");

        nameLabel.setText(res.getString("Name"));

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        // The extra bottom inset of 13 separates the name row from the connection fields beneath
        // it.
        gridBagConstraints1.insets = new Insets(3, 3, 13, 3);
        formPanel.add(nameLabel, gridBagConstraints1);

        // A small preferred width is enough because HORIZONTAL fill stretches the field across
        // three columns to match the wider rows.
        nameField.setPreferredSize(new Dimension(6, 22));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridwidth = 3;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(3, 3, 13, 3);
        formPanel.add(nameField, gridBagConstraints2);

        typeLabel.setText(res.getString("Type"));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        formPanel.add(typeLabel, gridBagConstraints3);

        // Index 0 is a blank choice that OK rejects, so the user must pick a real proxy type.
        typeCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"", "HTTP", "SOCK 4", "SOCK 5", "FTP OPEN", "FTP SITE"}));
        typeCombo.setPreferredSize(new Dimension(73, 22));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
        formPanel.add(typeCombo, gridBagConstraints4);

        hostLabel.setText(res.getString("Host"));
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.anchor = GridBagConstraints.EAST;
        gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
        formPanel.add(hostLabel, gridBagConstraints5);

        hostField.setPreferredSize(new Dimension(100, 22));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.insets = new Insets(3, 3, 3, 3);
        formPanel.add(hostField, gridBagConstraints6);

        portLabel.setText(res.getString("Port"));
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.anchor = GridBagConstraints.EAST;
        gridBagConstraints7.insets = new Insets(3, 3, 3, 3);
        formPanel.add(portLabel, gridBagConstraints7);

        portField.setPreferredSize(new Dimension(100, 22));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 3;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(3, 3, 3, 3);
        formPanel.add(portField, gridBagConstraints8);

        userLabel.setText(res.getString("User"));
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.anchor = GridBagConstraints.EAST;
        gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
        formPanel.add(userLabel, gridBagConstraints9);

        userField.setPreferredSize(new Dimension(100, 22));
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.insets = new Insets(3, 3, 3, 3);
        formPanel.add(userField, gridBagConstraints10);

        passwordLabel.setText(res.getString("Password"));
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 2;
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.anchor = GridBagConstraints.EAST;
        gridBagConstraints11.insets = new Insets(3, 3, 3, 3);
        formPanel.add(passwordLabel, gridBagConstraints11);

        passwordField.setPreferredSize(new Dimension(100, 22));
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 3;
        gridBagConstraints12.gridy = 3;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new Insets(3, 3, 3, 3);
        formPanel.add(passwordField, gridBagConstraints12);

        domainLabel.setText(res.getString("Domain"));
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 4;
        gridBagConstraints13.anchor = GridBagConstraints.EAST;
        gridBagConstraints13.insets = new Insets(3, 3, 3, 3);
        formPanel.add(domainLabel, gridBagConstraints13);

        domainField.setPreferredSize(new Dimension(6, 22));
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 4;
        gridBagConstraints14.gridwidth = 3;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.insets = new Insets(3, 3, 3, 3);
        formPanel.add(domainField, gridBagConstraints14);

        getContentPane().add(formPanel, BorderLayout.CENTER);

        okButton.setText(res.getString("ok"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText(res.getString("cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, "South");

        // pack sizes the dialog from the preferred sizes set above before the constructor centers
        // it.
        pack();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        boolean invalid = false;
        // Resets the highlights first, so fields fixed since the last press lose their error
        // color. Host and name use the user field's background as the normal color.
        hostField.setBackground(userField.getBackground());
        nameField.setBackground(userField.getBackground());
        typeCombo.setBackground(defaultBackground);

        String name = nameField.getText().trim();
        String host = hostField.getText().trim();
        // Passes 21 to the port parser as the default value.
        int port = EmailUtil.parsePort(portField.getText(), 21);
        String user = userField.getText().trim();
        String password = String.valueOf(passwordField.getPassword()).trim();
        String domain = domainField.getText().trim();

        // Every check runs even after one fails, so all invalid fields are highlighted in a single
        // press.
        if (host.equals("")) {
            hostField.setBackground(AppContext.errorBackground);
            hostField.requestFocus();
            invalid = true;
        }

        if (typeCombo.getSelectedIndex() <= 0) {
            typeCombo.setBackground(AppContext.errorBackground);
            invalid = true;
        }

        if (name.equals("")) {
            nameField.setBackground(AppContext.errorBackground);
            invalid = true;
        } else {
            name = nameField.getText().trim();

            //For add profile but name already exists
            if (proxy == null || proxy != null && !name.equals(proxy.getName())) {
                for (int i = 0; i < proxyList.size(); i++) {
                    if (name.equals(((ProxyConfig) proxyList.get(i)).getName())) {
                        JOptionPane.showMessageDialog(this, StringUtil.tran("The name already exists in the proxy list"), StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
                        nameField.setBackground(AppContext.errorBackground);
                        nameField.requestFocus();
                        invalid = true;
                        break;
                    }
                }
            }
        }

        if (!invalid) {
            // A new object is built rather than updating the passed-in entry; the caller finds it
            // in the proxy field.
            proxy = new ProxyConfig();
            proxy.setName(name);
            proxy.setType(typeCombo.getSelectedIndex() + 1);
            proxy.setHost(host);
            proxy.setPort(port);

            // Empty user, password and domain are stored as null, not as empty strings.
            if (user.equals("")) {
                proxy.setUser(null);
            } else {
                proxy.setUser(user);
            }

            if (password.equals("")) {
                proxy.setPassword(null);
            } else {
                proxy.setPassword(password);
            }

            if (domain.equals("")) {
                proxy.setDomain(null);
            } else {
                proxy.setDomain(domain);
            }

            // Unlike the trimmed value above, this receives the user field's raw text, including
            // any spaces.
            proxy.setUserText(userField.getText());

            // This is the only place confirmed becomes true.
            confirmed = true;
            dispose();
        }
    }
}
