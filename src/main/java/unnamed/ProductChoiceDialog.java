/*
 * Modal dialog asking the user to pick among three product options shown as radio buttons in one
 * ButtonGroup. Next maps the selected button to the package-visible choice field and disposes;
 * closing the window any other way leaves choice at its initial value. Widgets are first built
 * with placeholder texts and laid out with pack(). They then get translated texts, a link listener
 * on the features message and a fixed 500x330 size before the dialog is centred.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import resources.bundle.StringUtil;

public final class ProductChoiceDialog extends JDialog {
    public ProductChoiceDialog(JFrame parent) {
        super(parent, StringUtil.tran("Choose Product"), true);
        // Adding all three radios to this group keeps at most one of them selected at a time.
        productGroup = new ButtonGroup();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        arrowLabel = new JLabel();
        finishedLabel = new JLabel();
        buttonPanel = new JPanel();
        messageLabel = new JLabel();
        nextButton = new JButton();
        optionsPanel = new JPanel();
        proRadio = new JRadioButton();
        promptLabel = new JLabel();
        freeRadio = new JRadioButton();
        enterpriseRadio = new JRadioButton();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        headerPanel.setBackground(Color.white);
        titleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        titleLabel.setText("jLabel3");
        headerPanel.add(titleLabel);
        arrowLabel.setText(">");
        headerPanel.add(arrowLabel);
        finishedLabel.setText("jLabel5");
        headerPanel.add(finishedLabel);
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        messageLabel.setForeground(Color.blue);
        ResourceBundle resourcestrings = ResourceBundle.getBundle("resources/bundle/strings");
        messageLabel.setText(resourcestrings.getString("Compare_Features"));
        buttonPanel.add(messageLabel);
        nextButton.setText(resourcestrings.getString("Next"));
        nextButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Enterprise starts selected, and a ButtonGroup never lets a click clear the
                // selection, so the final else is reached when the free option is selected. With
                // no change by the user, Next yields choice 1.
                if (proRadio.isSelected())
                    choice = 0;
                else if (enterpriseRadio.isSelected())
                    choice = 1;
                else
                    choice = 2;
                // dispose() ends the modal wait, so choice is already set when the code that
                // showed the dialog resumes.
                dispose();
            }
        }
);
        buttonPanel.add(nextButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        optionsPanel.setLayout(new GridBagLayout());
        productGroup.add(proRadio);
        proRadio.setText("jRadioButton1");
        GridBagConstraints gridbagconstraints1;
        (gridbagconstraints1 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints1.gridy = 2;
        gridbagconstraints1.anchor = GridBagConstraints.WEST;
        gridbagconstraints1.insets = new Insets(6, 3, 6, 3);
        optionsPanel.add(proRadio, gridbagconstraints1);
        promptLabel.setText("jLabel1");
        GridBagConstraints gridbagconstraints2;
        (gridbagconstraints2 = new GridBagConstraints()).anchor = GridBagConstraints.WEST;
        gridbagconstraints2.insets = new Insets(6, 3, 6, 3);
        optionsPanel.add(promptLabel, gridbagconstraints2);
        productGroup.add(freeRadio);
        freeRadio.setText("jRadioButton1");
        GridBagConstraints gridbagconstraints3;
        (gridbagconstraints3 = new GridBagConstraints()).gridx = 0;
        gridbagconstraints3.gridy = 3;
        gridbagconstraints3.anchor = GridBagConstraints.WEST;
        gridbagconstraints3.insets = new Insets(6, 3, 6, 3);
        optionsPanel.add(freeRadio, gridbagconstraints3);
        productGroup.add(enterpriseRadio);
        // Preselected, so pressing Next without touching the radios gives choice 1.
        enterpriseRadio.setSelected(true);
        enterpriseRadio.setText("jRadioButton1");
        GridBagConstraints gridbagconstraints;
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.insets = new Insets(6, 3, 6, 3);
        optionsPanel.add(enterpriseRadio, gridbagconstraints);
        getContentPane().add(optionsPanel, BorderLayout.CENTER);
        // pack() measures the placeholder texts; the translated texts and the setSize call below
        // replace that layout size.
        pack();
        titleLabel.setText(StringUtil.tran("Choose Product"));
        finishedLabel.setText(StringUtil.tran("Finished"));
        nextButton.setText(StringUtil.tran("Next") + " >");
        promptLabel.setText(StringUtil.tran("Please choose the product for you") + ":");
        enterpriseRadio.setText(StringUtil.tran("Evaluate CrossFTP Enterprise (turn back to free CrossFTP after 30 days)"));
        proRadio.setText(StringUtil.tran("Evaluate CrossFTP Pro (turn back to free CrossFTP after 30 days)"));
        freeRadio.setText(StringUtil.tran("Use free CrossFTP"));
        // Attaches a LinkMouseListener carrying AppContext.featuresLink to the message label set
        // from the Compare_Features string.
        messageLabel.addMouseListener(new LinkMouseListener(messageLabel, 1, AppContext.featuresLink));
        setSize(500, 330);
        DialogUtil.center(this);
    }

    // 0 = Pro, 1 = Enterprise, 2 = free; stays 3 when the dialog is closed without Next
    int choice = 3;
    private ButtonGroup productGroup;
    private JButton nextButton;
    private JLabel messageLabel;
    private JLabel finishedLabel;
    private JLabel promptLabel;
    private JLabel titleLabel;
    private JLabel arrowLabel;
    private JPanel buttonPanel;
    private JPanel optionsPanel;
    private JPanel headerPanel;
    JRadioButton enterpriseRadio;
    JRadioButton proRadio;
    private JRadioButton freeRadio;
}
