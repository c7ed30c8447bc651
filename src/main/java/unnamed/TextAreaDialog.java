/*
 * Modal text editing dialog: the text area starts with the given result text, OK copies the edited
 * text back into result and closes, and Cancel closes with result left at its initial value. An
 * optional action button resets the text area to defaultText and is hidden when its label is null
 * or empty. Because the dialog is modal, result holds the outcome once setVisible(true) returns.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class TextAreaDialog extends JDialog {
    /**
     * Outcome text; it equals the constructor argument until OK is pressed.
     */
    String result = null;
    /**
     * Text the action button restores into the text area, replacing any edits.
     */
    String defaultText = null;
    private String actionLabel = null;
    private JButton okButton;
    private JButton cancelButton;
    private JButton actionButton;
    private JLabel contentLabel;
    private JPanel buttonPanel;
    private JPanel labelPanel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    JTextArea textArea;

    public TextAreaDialog(final Dialog dialog, final String title, final String result, final String defaultText, final String actionLabel) {
        super(dialog, title, true);
        this.result = result;
        this.defaultText = defaultText;
        this.actionLabel = actionLabel;
        this.contentPanel = new JPanel();
        this.scrollPane = new JScrollPane();
        this.textArea = new JTextArea();
        this.labelPanel = new JPanel();
        this.contentLabel = new JLabel();
        this.buttonPanel = new JPanel();
        this.actionButton = new JButton();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        // 2 is DISPOSE_ON_CLOSE, so closing the window behaves like Cancel and leaves result
        // unchanged.
        this.setDefaultCloseOperation(2);
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 12, 6, 12));
        this.contentPanel.setLayout(new BorderLayout());
        this.scrollPane.setPreferredSize(new Dimension(320, 180));
        this.textArea.setColumns(20);
        this.textArea.setRows(5);
        this.scrollPane.setViewportView(this.textArea);
        this.contentPanel.add(this.scrollPane, "Center");
        this.labelPanel.setBorder(BorderFactory.createEmptyBorder(6, 12, 6, 12));
        this.labelPanel.setLayout(new BorderLayout());
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.contentLabel.setText(bundle.getString("Content"));
        this.labelPanel.add(this.contentLabel, "Center");
        // First and Last are BorderLayout.PAGE_START and PAGE_END, which put the label above the
        // text and the buttons below it.
        this.contentPanel.add(this.labelPanel, "First");
        this.getContentPane().add(this.contentPanel, "Center");
        this.buttonPanel.setBorder(BorderFactory.createEmptyBorder(6, 1, 6, 1));
        this.actionButton.setText(this.actionLabel);
        this.actionButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent actionEvent) {
                TextAreaDialog.this.textArea.setText(TextAreaDialog.this.defaultText);
            }
        });
        this.buttonPanel.add(this.actionButton);
        this.okButton.setText(bundle.getString("ok"));
        this.okButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent actionEvent) {
                // Reads the text before dispose, so result holds the edited content when the modal
                // call returns.
                TextAreaDialog.this.result = TextAreaDialog.this.textArea.getText();
                TextAreaDialog.this.dispose();
            }
        });
        this.buttonPanel.add(this.okButton);
        this.cancelButton.setText(bundle.getString("cancel"));
        this.cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent actionEvent) {
                TextAreaDialog.this.dispose();
            }
        });
        this.buttonPanel.add(this.cancelButton);
        this.getContentPane().add(this.buttonPanel, "Last");
        // Pack lays out the components first; the fixed 500 by 320 size set below then replaces
        // the packed size.
        this.pack();
        // The initial text is set after layout; a null result leaves the area empty.
        this.textArea.setText(this.result);
        // A null or empty label hides the reset button entirely.
        if (this.actionLabel == null || this.actionLabel.equals("")) {
            this.actionButton.setVisible(false);
        }
        this.setSize(500, 320);
        // Centres the dialog on its owner after the final size is known.
        WindowUtil.centerOnParent(dialog, this);
    }
}
