/*
 * A modal registration dialog that shows styled instructions above a code entry area and a row of
 * Paste, Purchase, OK and Cancel buttons. The constructor builds the components first and then
 * fills the read-only message pane, which reads the purchase button's label and the OK button's
 * background, so that order is needed. OK strips whitespace from the entered code, rejects any
 * other non-alphanumeric character, and passes the rest to LicenseChecker2.verify. On success it
 * marks the session registered, stores and saves the code in GlobalOptions, thanks the user and
 * closes; on failure it shows an error and stays open.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class RegistrationDialog extends JDialog {

    /**
     * Used only to record a failed insert into the message pane.
     */
    private static Log log = LogFactory.getLog(RegistrationDialog.class);

    public RegistrationDialog(JFrame parent) {
        super(parent, "Register", true);
        initComponents();
        codeTextArea.addMouseListener(new TextPopupListener2(codeTextArea));
        DialogUtil.setDefaultButton(pasteButton);
        // Giving the pane the button's background makes the read-only text blend with the dialog
        // instead of looking like an input box.
        messagePane.setBackground(okButton.getBackground());
        StyledDocument doc = (StyledDocument) messagePane.getDocument();
        // normalStyle takes defaultStyle as its parent, so it inherits the font family and colours
        // and changes only bold to false and size from 12 to 11.
        Style defaultStyle = doc.addStyle("statusPaneStyle", null);
        StyleConstants.setItalic(defaultStyle, false);
        StyleConstants.setBold(defaultStyle, true);
        StyleConstants.setFontFamily(defaultStyle, GlobalOptions.getInstance().getLogFontName());
        StyleConstants.setFontSize(defaultStyle, 12);
        StyleConstants.setBackground(defaultStyle, okButton.getBackground());
        StyleConstants.setForeground(defaultStyle, Color.BLACK);
        Style normalStyle = doc.addStyle("normalStyle", defaultStyle);
        StyleConstants.setBold(normalStyle, false);
        StyleConstants.setFontSize(normalStyle, 11);
        try {
            // Each insert goes at doc.getLength(), so text appears in call order. If an insert
            // fails, the exception is only logged and the pane keeps whatever was inserted before
            // it.
            doc.insertString(doc.getLength(), StringUtil.tran("If you paid the registration fee") + ":", defaultStyle);
            doc.insertString(doc.getLength(), "\n", normalStyle);
            String paidText = StringUtil.tran("If_you_paid_the_registration_fee_long");
            doc.insertString(doc.getLength(), paidText, normalStyle);
            doc.insertString(doc.getLength(), "\n\n\n", normalStyle);
            doc.insertString(doc.getLength(), StringUtil.tran("If_you_have_not_yet_paid_the_registration_fee") + ":", defaultStyle);
            doc.insertString(doc.getLength(), "\n", normalStyle);
            // Quotes the purchase button's current label into the text, which works only because
            // initComponents has already set that label.
            String unpaidText = StringUtil.tran("You_can_still_use_CrossFTP_for_free") + " \"" + purchaseButton.getText() + "\". ";
            unpaidText += StringUtil.tran("All Pro functions will become available after registration");
            doc.insertString(doc.getLength(), unpaidText, normalStyle);
        } catch (BadLocationException e1) {
            log.error(e1);
        }
        purchaseButton.requestFocus();
        // The fixed 450 by 350 size replaces the size pack() chose, and centering runs afterwards
        // so it uses the final size.
        setSize(450, 350);
        DialogUtil.center(this);
    }

    private void initComponents() {
        contentPanel = new JPanel();
        inputPanel = new JPanel();
        registrationCodeLabel = new JLabel();
        codeScrollPane = new JScrollPane();
        codeTextArea = new JTextArea();
        pasteButton = new JButton();
        buttonPanel = new JPanel();
        purchaseButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        messagePanel = new JPanel();
        messagePane = new JTextPane();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        contentPanel.setLayout(new BorderLayout());
        inputPanel.setLayout(new GridBagLayout());
        registrationCodeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        registrationCodeLabel.setText(bundle.getString("Registration_Code"));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        // The label is added first with gridwidth 2, so it sits in row 0 above both the code area
        // in column 0 and the Paste button in column 1 of row 1.
        inputPanel.add(registrationCodeLabel, gridBagConstraints1);
        codeTextArea.setColumns(20);
        codeTextArea.setLineWrap(true);
        codeTextArea.setRows(3);
        codeScrollPane.setViewportView(codeTextArea);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        inputPanel.add(codeScrollPane, gridBagConstraints2);
        pasteButton.setText(bundle.getString("Paste_from_Clipboard"));
        pasteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // JTextComponent.paste inserts the clipboard text at the caret and replaces any
                // selection.
                codeTextArea.paste();
            }
        });
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        inputPanel.add(pasteButton, gridBagConstraints3);
        contentPanel.add(inputPanel, BorderLayout.CENTER);
        purchaseButton.setText(bundle.getString("Purchase_Now"));
        purchaseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                DialogUtil.browse(AppContext.purchaseUrl);
            }
        });
        buttonPanel.add(purchaseButton);
        okButton.setText(bundle.getString("ok"));
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                String error = StringUtil.tran("The_registration_code_is_not_correct") + "!";
                String code = codeTextArea.getText();
                // Removes newlines, tabs and spaces so a wrapped or spaced code is accepted:
                // "AB12\nCD 34" becomes "AB12CD34". A carriage return is not removed here and so
                // fails the letter-or-digit check below.
                code = code.replaceAll("\n", "");
                code = code.replaceAll("\t", "");
                code = code.replaceAll(" ", "");
                // Only letters and digits are allowed in a registration code
                boolean verifyError = false;
                // Character.isLetterOrDigit accepts Unicode letters and digits, not only ASCII. An
                // empty code passes this loop and is left to verify.
                for (int i = 0; i < code.length(); i++) {
                    char c = code.charAt(i);
                    if (!Character.isLetterOrDigit(c)) {
                        verifyError = true;
                        break;
                    }
                }
                try {
                    // The check short-circuits, so verify is not called once a bad character is
                    // found. Any exception thrown by verify or by the steps below shows the same
                    // error and leaves the dialog open; if it is thrown after the session flag is
                    // set, that flag stays true.
                    if (verifyError || !LicenseChecker2.verify(code)) {
                        JOptionPane.showMessageDialog(RegistrationDialog.this, error);
                        return;
                    }
                    AppContext.getSession().registered = true;
                    GlobalOptions.getInstance().setRegisterCode(code);
                    // A fixed version string is stored with the code before saveOptions writes
                    // both out.
                    GlobalOptions.getInstance().setRegisterVersion("1.96.2");
                    GlobalOptions.getInstance().saveOptions();
                    // The greeting is formatted with the session's userName.
                    JOptionPane.showMessageDialog(RegistrationDialog.this,
                            StringUtil.format("Dear_someone", new Object[]{AppContext.getSession().userName}) + ":\n"
                            + StringUtil.tran("Thank_you_for_the_registration"));
                    AppContext.getSession().getMainFrame().getRegisterMenuItem().setEnabled(AppContext.getSession().getMainFrame().getRegisterMenuItem().isEnabled());
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(RegistrationDialog.this, error);
                    return;
                }
                // Reached only on success; both failure paths return first, so the user can
                // correct the code.
                dispose();
            }
        });
        buttonPanel.add(okButton);
        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        buttonPanel.add(cancelButton);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        // The input area and buttons sit together at SOUTH, and the message panel at CENTER takes
        // any extra height.
        getContentPane().add(contentPanel, BorderLayout.SOUTH);
        messagePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        messagePanel.setLayout(new BorderLayout());
        messagePane.setEditable(false);
        messagePanel.add(messagePane, BorderLayout.CENTER);
        getContentPane().add(messagePanel, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JScrollPane codeScrollPane;
    /**
     * Package-private rather than private, so other classes in the package can reach the text
     * area.
     */
    JTextArea codeTextArea;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel inputPanel;
    private javax.swing.JLabel registrationCodeLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton pasteButton;
    private javax.swing.JPanel messagePanel;
    private javax.swing.JTextPane messagePane;
    private javax.swing.JButton purchaseButton;
}
