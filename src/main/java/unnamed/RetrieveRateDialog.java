/*
 * Shows a modal dialog that confirms a Glacier retrieval and lets the user set a retrieval rate
 * limit in MB per hour. The constructor builds the components, loads the current rate and obey
 * flag from GlobalOptions, and enables the spinner only while the checkbox is ticked. OK writes
 * both values back to GlobalOptions, saves them, sets confirmed and closes the dialog. Cancel and
 * the window's close button just close it. Because the dialog is modal, the caller can read
 * confirmed once setVisible returns.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import resources.bundle.StringUtil;

public final class RetrieveRateDialog extends JDialog {
	
	/**
	 * Becomes true only in the OK handler. Cancel or closing the window leaves it false.
	 */
	boolean confirmed = false;

    public RetrieveRateDialog(Frame parent) {
        super(parent, StringUtil.tran("Retrieve Confirmation"), true);
        initComponents();
        // Must run after initComponents, which creates the spinner and checkbox; the stored rate
        // replaces the model's starting value of 512.
        rateSpinner.setValue(new Integer(GlobalOptions.getInstance().getRetrievalRatePerHour()));
        obeyRateLimitCheckBox.setSelected(GlobalOptions.getInstance().isObeyRetrievalRate());
        // Called explicitly because setSelected fires no ActionEvent, so the checkbox listener
        // does not run for the initial value.
        syncRateSpinner();
        // Replaces the size chosen by pack() with a fixed 480 by 250, and centering comes after so
        // it uses the final size.
        this.setSize(480, 250);
        WindowUtil.centerOnParent(parent, this);
    }

    private void initComponents() {
        contentPanel = new JPanel();
        northPanel = new JPanel();
        titleLabel = new JLabel();
        messageArea = new DescriptionArea();
        separator = new JSeparator();
        ratePanel = new JPanel();
        unitLabel = new JLabel();
        rateSpinner = new JSpinner();
        obeyRateLimitCheckBox = new JCheckBox();

        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // ======== this ========
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        // Labels are looked up by key in this bundle; ResourceBundle.getString throws
        // MissingResourceException for any missing key.
        ResourceBundle rb=ResourceBundle.getBundle("resources/bundle/strings");

        // ======== content ========
        {

            contentPanel.setLayout(new BorderLayout());

            // ======== north panel ========
            {
                northPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                northPanel.setLayout(new BorderLayout());

                // ---- titleLabel ----
                titleLabel.setText(rb.getString("Retrieve_Confirmation"));
                northPanel.add(titleLabel, BorderLayout.PAGE_START);

                messageArea.setColumns(20);
                messageArea.setRows(3);
                messageArea.setText(rb.getString("Please_setup_the_Glacier_retrieval_rate_limit"));
                northPanel.add(messageArea, BorderLayout.CENTER);
                
                northPanel.add(separator, BorderLayout.SOUTH);
            }
            contentPanel.add(northPanel, BorderLayout.NORTH);

          //======== rate panel ========
            {
                ratePanel.setLayout(new GridBagLayout());

                // ---- unitLabel ----
                unitLabel.setText(rb.getString("MB_per_hour"));
                // The grid places the checkbox in column 0, the spinner in column 1 and this unit
                // label in column 2, all on row 0, so the row reads left to right.
                ratePanel.add(unitLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(3, 3, 3, 3), 0, 0));

                // Starts at 512 with a minimum of 1, no maximum and a step of 1; the values are
                // Integers, which the cast in the OK handler depends on.
                rateSpinner.setModel(new SpinnerNumberModel(512, 1, null, 1));
                rateSpinner.setPreferredSize(new Dimension(90, 28));
                ratePanel.add(rateSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(3,3,3,3), 0, 0));

                obeyRateLimitCheckBox.setText(rb.getString("Obey_Glacier_retrieve_rate_limit"));
                // Keeps the spinner's enabled state in step with the checkbox whenever the user
                // toggles it.
                obeyRateLimitCheckBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						syncRateSpinner();
					}
				});
                ratePanel.add(obeyRateLimitCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(3,3,3,3), 0, 0));
            }
            contentPanel.add(ratePanel, BorderLayout.CENTER);
        }
        contentPane.add(contentPanel, BorderLayout.CENTER);

        //======== buttonPanel ========
        {
            okButton.setText(rb.getString("ok"));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	GlobalOptions.getInstance().setObeyRetrievalRate(obeyRateLimitCheckBox.isSelected());
                	// The rate is stored even when the checkbox is unticked; the disabled spinner
                	// still holds its last value.
                	GlobalOptions.getInstance().setRetrievalRatePerHour(((Integer)rateSpinner.getValue()).intValue());
                	// Saves after both setters have run, so the flag and the rate are persisted
                	// together.
                	GlobalOptions.getInstance().saveOptions();
                	confirmed = true;
                    dispose();
                }
            });
            buttonPanel.add(okButton);

            cancelButton.setText(rb.getString("cancel"));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Leaves GlobalOptions unchanged and confirmed false.
                    dispose();
                }
            });
            buttonPanel.add(cancelButton);
        }
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }
    
    /**
     * Shared by the constructor and the checkbox listener, so the spinner's state follows the
     * checkbox both on load and on every user toggle.
     */
    void syncRateSpinner() {
    	rateSpinner.setEnabled(obeyRateLimitCheckBox.isSelected());
    }

    private JPanel contentPanel;
    private JPanel northPanel;
    private JLabel titleLabel;
    private DescriptionArea messageArea;
    JSpinner rateSpinner;
    JCheckBox obeyRateLimitCheckBox;
    private JLabel unitLabel;
    private JSeparator separator;
    
    private JPanel ratePanel;

    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
}
