/*
 * Modal prompt that asks for a name or path through an editable combo box prefilled with
 * suggestions, plus a browse button for picking a file. OK, Enter, Queue and Cancel each end the
 * dialog through a separate listener class, which writes the package-visible fields selectedValue
 * and result before disposing. The caller reads these through getResult and getSelectedValue once
 * setVisible returns. The extension, description and selectedFile fields configure BrowseAction's
 * chooser and are read only when the browse button is pressed, so the setters take effect up to
 * that moment.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ChoiceDialog extends JDialog {
    /**
     * Stays 2 when Cancel or the close box ends the dialog; OkAction and EnterKeyListener set 0,
     * and QueueAction sets queueResult.
     */
    int result = 2;
    /**
     * Static, so one value is shared by every ChoiceDialog; QueueAction stores it into result.
     */
    static int queueResult = 3;
    /**
     * Null until OK, Enter or Queue copies the editor text, so after a cancel getSelectedValue
     * returns null.
     */
    String selectedValue = null;
    /**
     * Defaults for BrowseAction's file filter, replaced by setExtension and setDescription.
     */
    String extension = "zip";
    String description = "Zip Archive";
    /**
     * Starting file for the chooser; setSelectedFile and setHint replace it.
     */
    File selectedFile = null;

    /**
     * items must be non-null, since the loop reads its length.
     */
    public ChoiceDialog(Frame frame, boolean allowQueue, String title, String message, Object[] items, String initialValue, boolean browseEnabled) {
        super(frame, title, true);

        initComponents();

        this.messageLabel.setText(message);

        for (int i = 0; i < items.length; i++) {
            this.pathComboBox.addItem(items[i]);
        }

        // Sets the editor text directly, so the shown value need not match any of the items.
        this.pathComboBox.getEditor().setItem(initialValue);

        Component editorComponent = this.pathComboBox.getEditor().getEditorComponent();

        // The listener goes on the editor's text component, where the typing happens.
        editorComponent.addKeyListener(new EnterKeyListener(this));
        editorComponent.requestFocus();

        this.browseButton.setEnabled(browseEnabled);

        this.queueButton.setVisible(false);

        // Runs after the editor's requestFocus, so Cancel is the last component to ask for focus.
        this.cancelButton.requestFocus();

        setSize(550, 170);

        // The cast needs frame to be a JFrame or null; any other Frame subtype throws
        // ClassCastException.
        WindowUtil.centerOver((JFrame) frame, this);
    }

    private void initComponents() {
        this.contentPanel = new JPanel();
        this.messageLabel = new JLabel();
        this.browseButton = new JButton();
        this.pathComboBox = new JComboBox<>();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.queueButton = new JButton();
        this.cancelButton = new JButton();

        // 2 is DISPOSE_ON_CLOSE, so the close box behaves like Cancel.
        setDefaultCloseOperation(2);

        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.contentPanel.setLayout(new GridBagLayout());

        this.messageLabel.setText("Message");
        GridBagConstraints constraints1 = new GridBagConstraints();
        constraints1.gridx = 0;
        constraints1.gridy = 0;
        constraints1.gridwidth = 2;
        // fill 2 is GridBagConstraints.HORIZONTAL and anchor 17 is WEST: the message spans both
        // columns, stretched across and left-aligned.
        constraints1.fill = 2;
        constraints1.anchor = 17;
        constraints1.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.messageLabel, constraints1);

        this.browseButton.setText("...");

        this.browseButton.addActionListener(new BrowseAction(this));

        GridBagConstraints constraints2 = new GridBagConstraints();
        // The browse button takes column 1 of row 1, beside the combo box in column 0.
        constraints2.gridx = 1;
        constraints2.gridy = 1;
        constraints2.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.browseButton, constraints2);

        this.pathComboBox.setEditable(true);
        // The fixed preferred width keeps the combo box wide, and fill 2 lets it stretch further.
        this.pathComboBox.setPreferredSize(new Dimension(450, 20));
        GridBagConstraints constraints3 = new GridBagConstraints();
        constraints3.gridx = 0;
        constraints3.gridy = 1;
        constraints3.fill = 2;
        constraints3.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.pathComboBox, constraints3);

        getContentPane().add(this.contentPanel, "Center");

        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");

        this.okButton.setText(bundle.getString("ok"));

        this.okButton.addActionListener(new OkAction(this));

        this.buttonPanel.add(this.okButton);

        this.queueButton.setText(bundle.getString("Queue"));

        this.queueButton.addActionListener(new QueueAction(this));

        this.buttonPanel.add(this.queueButton);

        this.cancelButton.setText(bundle.getString("cancel"));

        // Cancel uses DismissAction, which disposes without touching result or selectedValue.
        this.cancelButton.addActionListener(new DismissAction(this));

        this.buttonPanel.add(this.cancelButton);

        getContentPane().add(this.buttonPanel, "South");

        pack();
    }

    public final void setExtension(String ext) {
        this.extension = ext;
    }

    public final void setDescription(String desc) {
        this.description = desc;
    }

    public final void setSelectedFile(File file) {
        this.selectedFile = file;
    }

    /**
     * 0 after OK or Enter, queueResult after Queue, 2 otherwise.
     */
    public final int getResult() {
        return this.result;
    }

    public final String getSelectedValue() {
        return this.selectedValue;
    }

    /** Same as {@link #getSelectedValue()}: the name or path entered. */
    public final String getValue() {
        return this.selectedValue;
    }

    /** Sets where the browse button starts: a File, or a path or name. */
    public final void setHint(Object hint) {
        // A null hint leaves selectedFile unchanged; a non-File hint becomes a File built from its
        // toString().
        if (hint instanceof File) {
            this.selectedFile = (File) hint;
        } else if (hint != null) {
            this.selectedFile = new File(hint.toString());
        }
    }

    private JButton browseButton;

    private JButton cancelButton;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    JComboBox pathComboBox;
    private JLabel messageLabel;
    private JButton okButton;
    private JButton queueButton;
}
