/*
 * Swing panel for access logging settings: a checkbox turns logging on, and a bucket combo and a
 * prefix field, each with its label, are shown only while the checkbox is ticked. The constructor
 * lays out the rows in a GridBagLayout and fills the combo from the given bucket names.
 * applySettings or applyConfig then load a state, and both leave detail visibility matching the
 * checkbox. The checkbox, combo and prefix field are package-visible fields.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class LoggingSettingsPanel extends JPanel {
    /**
     * Bucket selected when no settings are supplied, or when the supplied callback has no bucket.
     */
    String defaultSelection = null;
    Site site = null;
    JCheckBox loggingCheckBox;
    JComboBox bucketCombo;
    /** The bucket whose logging the panel shows. */
    String bucketName;
    private JLabel bucketLabel;
    private JLabel prefixLabel;
    JTextField prefixField;

    public LoggingSettingsPanel(final Site site, final String checkBoxText, final String[] bucketNames, final String defaultSelection) {
        this.loggingCheckBox = new JCheckBox();
        this.bucketLabel = new JLabel();
        this.bucketCombo = new JComboBox();
        this.prefixLabel = new JLabel();
        this.prefixField = new JTextField();
        this.setLayout(new GridBagLayout());
        this.loggingCheckBox.setText("Access Loggging");
        // Toggling the checkbox shows or hides the bucket and prefix rows immediately.
        this.loggingCheckBox.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent actionEvent) {
                LoggingSettingsPanel.this.setDetailsVisible(LoggingSettingsPanel.this.loggingCheckBox.isSelected());
            }
        });
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        // Anchor 17 is GridBagConstraints.WEST, so the checkbox sits at the left, spanning both
        // columns.
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 3, 6, 3);
        this.add(this.loggingCheckBox, gridBagConstraints);
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.bucketLabel.setText(bundle.getString("Log_to"));
        final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        // Anchor 13 is EAST, which right-aligns each label against its field.
        gridBagConstraints2.anchor = 13;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        this.add(this.bucketLabel, gridBagConstraints2);
        this.bucketCombo.setPreferredSize(new Dimension(300, 22));
        final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        // Fill 2 is HORIZONTAL, so the combo stretches across column 1.
        gridBagConstraints3.fill = 2;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        this.add(this.bucketCombo, gridBagConstraints3);
        this.prefixLabel.setText(bundle.getString("Prefix"));
        final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.anchor = 13;
        gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
        this.add(this.prefixLabel, gridBagConstraints4);
        this.prefixField.setMaximumSize(new Dimension(200, 28));
        this.prefixField.setPreferredSize(new Dimension(11, 22));
        final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.fill = 2;
        gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
        this.add(this.prefixField, gridBagConstraints5);
        this.site = site;
        // Replaces the placeholder checkbox text set above with the caller's label.
        this.loggingCheckBox.setText(checkBoxText);
        this.defaultSelection = defaultSelection;
        // A null array leaves the combo empty; names are added in order, duplicates included.
        if (bucketNames != null) {
            for (int i = 0; i < bucketNames.length; ++i) {
                this.bucketCombo.addItem(bucketNames[i]);
            }
        }
    }

    public final void applySettings(final LoggingSettings loggingSettings) {
        if (loggingSettings != null) {
            this.loggingCheckBox.setSelected(loggingSettings.enabled);
            String s;
            // A bucket ending in this host suffix has it removed so the plain name is selected,
            // e.g. "logs1.s3.amazonaws.com" becomes "logs1".
            if (loggingSettings.bucket.endsWith(".s3.amazonaws.com")) {
                s = loggingSettings.bucket.substring(0, loggingSettings.bucket.length() - ".s3.amazonaws.com".length());
            }
            else {
                s = loggingSettings.bucket;
            }
            // For a non-editable JComboBox, a value not in the list leaves the previous selection
            // unchanged.
            this.bucketCombo.setSelectedItem(s);
            this.prefixField.setText(loggingSettings.prefix);
        }
        else {
            this.loggingCheckBox.setSelected(false);
            this.bucketCombo.setSelectedItem(this.defaultSelection);
            this.prefixField.setText("logs/");
        }
        this.setDetailsVisible(this.loggingCheckBox.isSelected());
    }

    /**
     * Same as applySettings but reads from a Callback: its enabled state drives visibility
     * directly, a null bucket or prefix falls back to the default bucket or "logs/", and the
     * bucket is used as is, without suffix stripping.
     */
    public final void applyConfig(final Callback callback) {
        if (callback != null) {
            if (callback.isEnabled()) {
                this.loggingCheckBox.setSelected(true);
                this.setDetailsVisible(true);
            }
            else {
                this.loggingCheckBox.setSelected(false);
                this.setDetailsVisible(false);
            }
            if (callback.bucket != null) {
                this.bucketCombo.setSelectedItem(callback.bucket);
            }
            else {
                this.bucketCombo.setSelectedItem(this.defaultSelection);
            }
            if (callback.prefix != null) {
                this.prefixField.setText(callback.prefix);
            }
            else {
                this.prefixField.setText("logs/");
            }
        }
        else {
            this.loggingCheckBox.setSelected(false);
            this.bucketCombo.setSelectedItem(this.defaultSelection);
            this.prefixField.setText("logs/");
            this.setDetailsVisible(false);
        }
    }

    /**
     * Shows or hides the combo, the prefix field and both labels; the checkbox itself stays
     * visible.
     */
    public final void setDetailsVisible(final boolean b) {
        this.bucketCombo.setVisible(b);
        this.prefixField.setVisible(b);
        this.bucketLabel.setVisible(b);
        this.prefixLabel.setVisible(b);
    }
}
