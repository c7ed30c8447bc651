/*
 * Builds a modal dialog, owned by another dialog, with a prompt, an editable path, a browse
 * button, and Combine and Finished buttons. Both buttons dispose the dialog, but only Finished
 * sets the finished flag, so code that reads the flag after the dialog closes can tell the two
 * apart. Closing the window leaves the flag false, just as Combine does. The path field starts
 * with the constructor's path and can be replaced through the chooser.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

public final class CombineDialog2 extends JDialog {
    private JButton browseButton;
    private JButton combineButton;
    private JButton finishedButton;
    private JLabel promptLabel;
    private JPanel buttonPanel;
    private JPanel fieldPanel;
    private JPanel contentPanel;
    private JPanel messagePanel;

    /**
     * Package-private so code in this package can read the entered location directly.
     */
    JTextField pathField;

    /**
     * Only the Finished button sets this to true; Combine and the window's close control both
     * leave it false.
     */
    boolean finished = false;

    public CombineDialog2(JDialog owner, String path) {
        super(owner, StringUtil.tran("Combine"), true);

        CombineDialog2 self = this;
        this.buttonPanel = new JPanel();
        this.combineButton = new JButton();
        this.finishedButton = new JButton();
        this.contentPanel = new JPanel();
        this.fieldPanel = new JPanel();
        this.pathField = new JTextField();
        this.browseButton = new JButton();
        this.messagePanel = new JPanel();
        this.promptLabel = new JLabel();
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so the close box disposes the dialog without
        // setting finished.
        this.setDefaultCloseOperation(2);
        // Button and label texts come from this bundle, and getString throws
        // MissingResourceException for an absent key; the title goes through StringUtil.tran
        // instead.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.combineButton.setText(bundle.getString("Combine"));
        this.combineButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                self.dispose();
            }
        });
        this.buttonPanel.add(this.combineButton);
        this.finishedButton.setText(bundle.getString("Finished"));
        this.finishedButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                self.finished = true;
                self.dispose();
            }
        });
        this.buttonPanel.add(this.finishedButton);
        this.getContentPane().add(this.buttonPanel, "South");
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.contentPanel.setLayout(new BorderLayout());
        this.fieldPanel.setLayout(new GridBagLayout());
        this.pathField.setPreferredSize(new Dimension(200, 28));
        GridBagConstraints gridBagConstraints;
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 0;
        // Fill 2 is HORIZONTAL and anchor 17 is WEST; ipadx widens the field by 70 pixels beyond
        // its fixed 200-pixel preferred width.
        gridBagConstraints.fill = 2;
        gridBagConstraints.ipadx = 70;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        this.fieldPanel.add(this.pathField, gridBagConstraints);
        this.browseButton.setText("...");
        this.browseButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                FileChooser chooser;
                (chooser = new FileChooser(self)).setMode(1);
                // A blank or whitespace-only field opens the chooser with no preset file;
                // otherwise the trimmed text is passed as the starting file.
                if (!self.pathField.getText().trim().equals("")) {
                    chooser.setFile(new File(self.pathField.getText().trim()));
                }

                // Only a result of 0 replaces the field with the selected file's absolute path;
                // any other result leaves the field unchanged.
                if (chooser.showDialog(self) == 0) {
                    self.pathField.setText(chooser.getSelectedFile().getAbsolutePath());
                }

            }
        });
        GridBagConstraints browseConstraints;
        (browseConstraints = new GridBagConstraints()).gridx = 1;
        browseConstraints.gridy = 0;
        // Anchor 18 is NORTHWEST, so the button sits at the top left of its cell, beside the
        // field.
        browseConstraints.anchor = 18;
        browseConstraints.insets = new Insets(1, 1, 1, 1);
        this.fieldPanel.add(this.browseButton, browseConstraints);
        this.contentPanel.add(this.fieldPanel, "Center");
        this.messagePanel.setLayout(new BorderLayout());
        this.promptLabel.setText(bundle.getString("Please_insert_next_disk,_or_give_a_different_location"));
        this.messagePanel.add(this.promptLabel, "Center");
        this.contentPanel.add(this.messagePanel, "North");
        this.getContentPane().add(this.contentPanel, "Center");
        // The field's preferred size is fixed, so setting the path after pack does not change the
        // packed size.
        this.pack();
        this.pathField.setText(path);
        WindowUtil.center(owner, this);
    }
}
