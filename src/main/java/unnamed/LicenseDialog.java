/*
 * Modal dialog that asks for a user name and a key. The key is typed into the field named
 * emailField and checked by isValidKey through LicenseChecker. Submit trims both inputs, paints
 * the first failing field with AppContext.errorBackground and keeps the dialog open; only when the
 * name is non-empty and the key passes does it set accepted and dispose. Cancel and the window
 * close box dispose with accepted still false. Since the dialog is modal, code that shows it can
 * read accepted and the two package-visible fields once it closes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

public final class LicenseDialog extends JDialog {
    private JButton cancelButton;
    private JButton submitButton;
    private JLabel emailLabel;
    private JLabel finishedLabel;
    private JLabel titleLabel;
    private JLabel userNameLabel;
    private JLabel arrowLabel;
    private JPanel buttonPanel;
    private JPanel formPanel;
    private JPanel headerPanel;
    JTextField emailField;
    JTextField userNameField;
    /**
     * Starts false and becomes true only in the Submit handler after both checks pass; Cancel or
     * closing the window leaves it false.
     */
    boolean accepted;

    public LicenseDialog(JFrame parent) {
        // The true argument makes the dialog modal, so showing it blocks the caller until one of
        // the handlers or the close box disposes it.
        super(parent, StringUtil.tran("Evaluation License"), true);
        accepted = false;
        formPanel = new JPanel();
        userNameLabel = new JLabel();
        userNameField = new JTextField();
        emailLabel = new JLabel();
        emailField = new JTextField();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        arrowLabel = new JLabel();
        finishedLabel = new JLabel();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        submitButton = new JButton();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        formPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        formPanel.setLayout(new GridBagLayout());
        ResourceBundle resourcestrings = ResourceBundle.getBundle("resources/bundle/strings");
        userNameLabel.setText(resourcestrings.getString("User_Name"));
        GridBagConstraints gridbagconstraints1;
        (gridbagconstraints1 = new GridBagConstraints()).anchor = GridBagConstraints.EAST;
        gridbagconstraints1.insets = new Insets(3, 3, 3, 3);
        formPanel.add(userNameLabel, gridbagconstraints1);
        // A preferred width is given because an empty text field would otherwise pack to almost no
        // width.
        userNameField.setPreferredSize(new Dimension(150, 28));
        GridBagConstraints gridbagconstraints;
        (gridbagconstraints = new GridBagConstraints()).fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(userNameField, gridbagconstraints);
        emailLabel.setText(resourcestrings.getString("Email"));
        GridBagConstraints gridbagconstraints3;
        (gridbagconstraints3 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints3.gridy = 1;
        gridbagconstraints3.anchor = GridBagConstraints.EAST;
        gridbagconstraints3.insets = new Insets(3, 3, 3, 3);
        formPanel.add(emailLabel, gridbagconstraints3);
        emailField.setPreferredSize(new Dimension(150, 28));
        GridBagConstraints gridbagconstraints2;
        (gridbagconstraints2 = new GridBagConstraints()).gridx = 1;
        gridbagconstraints2.gridy = 1;
        gridbagconstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints2.insets = new Insets(3, 3, 3, 3);
        formPanel.add(emailField, gridbagconstraints2);
        getContentPane().add(formPanel, BorderLayout.CENTER);
        headerPanel.setBackground(Color.white);
        // Placeholder text; this label and the bold one below get translated strings after pack()
        // further down.
        titleLabel.setText("jLabel3");
        headerPanel.add(titleLabel);
        arrowLabel.setText(">");
        headerPanel.add(arrowLabel);
        finishedLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        finishedLabel.setText("jLabel5");
        headerPanel.add(finishedLabel);
        getContentPane().add(headerPanel, BorderLayout.PAGE_START);
        cancelButton.setText(resourcestrings.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                dispose();
            }
        }
);
        buttonPanel.add(cancelButton);
        submitButton.setText(resourcestrings.getString("Submit"));
        submitButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                String userName;
                // A name that is empty after trimming fails here and the key is not examined, so
                // the email field keeps whatever background it had.
                if ((userName = userNameField.getText().trim()).equals("")) {
                    userNameField.setBackground(AppContext.errorBackground);
                } else {
                    // Clears the error background left by an earlier failed attempt.
                    userNameField.setBackground(Color.WHITE);
                    String key = emailField.getText().trim();
                    // The empty check short-circuits, so an empty key never reaches
                    // LicenseChecker.
                    if (key.equals("") || !LicenseDialog.isValidKey(key))
                        emailField.setBackground(AppContext.errorBackground);
                    else {
                        emailField.setBackground(Color.WHITE);
                        accepted = true;
                        dispose();
                    }
                }
            }
        }
);
        buttonPanel.add(submitButton);
        getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
        // pack() lays out with the placeholder texts; the translated texts set next and the fixed
        // 480x330 size from setSize replace that result.
        pack();
        titleLabel.setText(StringUtil.tran("Choose Product"));
        finishedLabel.setText(StringUtil.tran("Finished"));
        submitButton.setText(StringUtil.tran("Submit") + " >");
        setSize(480, 330);
        DialogUtil.center(this);
    }

    /**
     * Returns false only when building the LicenseChecker or calling its validate() throws
     * LicenseException. Any other exception propagates to the caller, and a key that raises
     * nothing counts as valid.
     */
    public static boolean isValidKey(String key) {
        boolean valid = true;
        try {
            LicenseChecker checker = new LicenseChecker(key);
            checker.validate();
        } catch (LicenseException error) {
            valid = false;
        }
        return valid;
    }
}
