/*
 * A modal Swing dialog shows four check boxes and a path text field, with OK and Cancel buttons
 * below them. Callers read and set the public widget fields directly, and hasChanges compares them
 * with a Site. setVisible(true) records the current widget values before the dialog blocks. Cancel
 * writes that record back and closes the dialog, while OK closes it and keeps the edits. Because
 * the dialog is modal, setVisible(true) returns only once either button has disposed it, so
 * callers can read the fields right after that call.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import javax.swing.JTextField;

import resources.bundle.StringUtil;

public final class BucketOptionsDialog extends JDialog
{
    public BucketOptionsDialog(JFrame parent)
    {
        // The final true makes the dialog modal, so showing it blocks the caller until it is
        // closed.
        super(parent, StringUtil.tran("API Set"), true);
        initComponents();
        // Centring runs after initComponents has packed the dialog, so the dialog's final size is
        // known here.
        DialogUtil.centerOn(parent, this);
    }

    /**
     * Returns true as soon as any widget differs from its Site value, checked in a fixed order:
     * logging box against compression, CloudFront box against keep-alive, requester-pay box
     * against SSL, DevPay box against UTF-8, then the path field.
     */
    public boolean hasChanges(Site site)
    {
        if (site.isUseCompression() != this.bucketLoggingCheckBox.isSelected())
        {
          return true;
        }
        if (site.isKeepAlive() != this.cloudFrontCheckBox.isSelected())
        {
          return true;
        }
        if (site.isUseSsl() != this.requesterPayCheckBox.isSelected())
        {
          return true;
        }
        if (site.isUseUtf8() != this.devPayCheckBox.isSelected())
        {
          return true;
        }
        // Only the field side is trimmed, so a field of " docs " matches a name of "docs", but a
        // name of " docs" counts as a change. A null name makes equals return false, so it also
        // reports a change.
        if (!this.virtualPathField.getText().trim().equals(site.getName()))
        {
          return true;
        }
        return false;
    }

    /** Keeps the values shown as the dialog opens: Cancel puts them back. */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // The array order is logging, CloudFront, requester-pay, DevPay, which is the order
            // the Cancel handler reads back.
            this.shownChecks = new boolean[] { this.bucketLoggingCheckBox.isSelected(), this.cloudFrontCheckBox.isSelected(),
                this.requesterPayCheckBox.isSelected(), this.devPayCheckBox.isSelected() };
            // Both copies must be taken before super.setVisible, because for a modal dialog that
            // call does not return until the dialog is closed.
            this.shownPath = this.virtualPathField.getText();
        }
        super.setVisible(visible);
    }

    private void initComponents()
    {
        this.optionsPanel = new JPanel();
        this.cloudFrontCheckBox = new JCheckBox();
        this.bucketLoggingCheckBox = new JCheckBox();
        this.requesterPayCheckBox = new JCheckBox();
        this.devPayCheckBox = new JCheckBox();
        this.virtualPathField = new JTextField();
        this.virtualPathLabel = new JLabel();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        // Value 2 is WindowConstants.DISPOSE_ON_CLOSE. Closing the window this way disposes it
        // without restoring the recorded values, so edits made before closing stay, as with OK.
        setDefaultCloseOperation(2);

        this.optionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.optionsPanel.setLayout(new GridBagLayout());

        this.cloudFrontCheckBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("CloudFront_Distribution"));
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.gridwidth = 2;
        // Anchor 17 is GridBagConstraints.WEST. Boxes and the label sit at the left of their
        // cells.
        gridBagConstraints5.anchor = 17;
        gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
        this.optionsPanel.add(this.cloudFrontCheckBox, gridBagConstraints5);

        this.bucketLoggingCheckBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Bucket_Access_Logging"));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.anchor = 17;
        gridBagConstraints6.insets = new Insets(3, 3, 3, 3);
        this.optionsPanel.add(this.bucketLoggingCheckBox, gridBagConstraints6);

        this.requesterPayCheckBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Requester_pay"));
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        // Column 2 holds requester-pay in row 0 and DevPay in row 1. The two boxes in columns 0
        // and 1 span both of those columns.
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.anchor = 17;
        gridBagConstraints7.insets = new Insets(3, 3, 3, 3);
        this.optionsPanel.add(this.requesterPayCheckBox, gridBagConstraints7);

        this.devPayCheckBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("DevPay"));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.anchor = 17;
        gridBagConstraints8.insets = new Insets(3, 3, 3, 3);
        this.optionsPanel.add(this.devPayCheckBox, gridBagConstraints8);

        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        gridBagConstraints19.gridy = 2;
        // Fill 2 is HORIZONTAL, so the path field stretches across column 1 beside its label in
        // column 0.
        gridBagConstraints19.fill = 2;
        gridBagConstraints19.insets = new Insets(3, 3, 3, 3);
        this.optionsPanel.add(this.virtualPathField, gridBagConstraints19);

        this.virtualPathLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Virtual_path"));
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 2;
        gridBagConstraints20.anchor = 17;
        gridBagConstraints20.insets = new Insets(3, 3, 3, 3);
        this.optionsPanel.add(this.virtualPathLabel, gridBagConstraints20);

        getContentPane().add(this.optionsPanel, "Center");

        this.okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
        this.okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // The handler only disposes the dialog, leaving every edit in the widgets for the
                // caller to read.
                dispose();
            }
        });
        this.buttonPanel.add(this.okButton);

        this.cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
        this.cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // The indexes 0 to 3 depend on the order of the array built in setVisible.
                bucketLoggingCheckBox.setSelected(shownChecks[0]);
                cloudFrontCheckBox.setSelected(shownChecks[1]);
                requesterPayCheckBox.setSelected(shownChecks[2]);
                devPayCheckBox.setSelected(shownChecks[3]);
                virtualPathField.setText(shownPath);
                dispose();
            }
        });
        this.buttonPanel.add(this.cancelButton);

        getContentPane().add(this.buttonPanel, "South");

        pack();
    }

    public JCheckBox bucketLoggingCheckBox;
    private JPanel buttonPanel;
    public JCheckBox cloudFrontCheckBox;
    private JButton cancelButton;
    public JCheckBox devPayCheckBox;
    private JPanel optionsPanel;
    private JButton okButton;
    public JCheckBox requesterPayCheckBox;
    public JTextField virtualPathField;
    private JLabel virtualPathLabel;
    /**
     * This array stays null until the first setVisible(true). The Cancel handler relies on it
     * having been filled.
     */
    private boolean[] shownChecks;
    private String shownPath;
}
