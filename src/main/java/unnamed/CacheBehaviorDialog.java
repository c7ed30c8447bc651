/*
 * Modal Swing dialog that edits one cache behavior held in a Distribution object. The constructor
 * builds the controls, then copies the behavior's path pattern, target origin, viewer protocol
 * policy, minimum TTL, query-string flag and trusted signers into them. Nothing is written back
 * until OK. Its handler copies every control's value into the same Distribution object, sets
 * confirmed and disposes the window, while Cancel and closing only dispose. The "self" signer is
 * kept in a checkbox and the other account numbers in a list model, and the OK handler merges the
 * two again.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.jets3t.service.model.cloudfront.CacheBehavior.ViewerProtocolPolicy;

import resources.bundle.StringUtil;

public final class CacheBehaviorDialog extends JDialog {
    /**
     * The object being edited. The OK handler assigns its fields directly, so the caller sees the
     * changes through its own reference.
     */
    Distribution behavior;
    /**
     * When true, the path pattern field is read-only and shows a fixed label, and OK never
     * overwrites the pattern.
     */
    boolean isDefault;
    /**
     * Each element is cast to Origin, and each id becomes one entry of the origin combo box, in
     * list order.
     */
    private List origins;
    /**
     * Set true only by the OK handler, just before dispose. Cancel or closing the window leaves it
     * false, so a caller can tell after the modal dialog returns whether the edits were applied.
     */
    boolean confirmed = false;
    private ButtonGroup protocolGroup;
    private JButton addButton;
    private JButton cancelButton;
    private JButton helpButton;
    private JButton okButton;
    private JButton removeButton;
    JCheckBox forwardQueryStringCheckBox;
    JCheckBox addSelfCheckBox;
    JComboBox originComboBox;
    private JLabel minTtlLabel;
    private JLabel originLabel;
    private JLabel pathPatternLabel;
    private JLabel cacheBehaviorLabel;
    private JLabel viewerProtocolLabel;
    JList trustedSignersList;
    private HintTextArea hintTextArea;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JPanel settingsPanel;
    private JPanel headerPanel;
    private JPanel trustedSignersPanel;
    private JRadioButton redirectRadio;
    JRadioButton allowAllRadio;
    JRadioButton httpsOnlyRadio;
    private JScrollPane listScroll;
    private JSeparator separator;
    JSpinner minTtlSpinner;
    JTextField pathPatternField;

    /** Creates the cache behavior dialog */
    public CacheBehaviorDialog(Dialog parent, Distribution behavior, boolean isDefault, List origins) {
        // The third argument makes the dialog modal, so showing it blocks the caller until OK,
        // Cancel or a close disposes it.
        super(parent, StringUtil.tran("Cache Behavior"), true);
        this.behavior = behavior;
        this.isDefault = isDefault;
        this.origins = origins;

        // The controls must exist before populateFields writes into them, so these two calls
        // cannot swap order.
        initComponents();

        populateFields();

        // Replaces the size chosen by pack() at the end of initComponents with a fixed 600 by 600
        // window.
        setSize(600, 600);

        // Positioned only after the final size is set.
        WindowUtil.centerOnParent(parent, this);
    }

    // Create GUI controls
    private void initComponents() {
        protocolGroup = new ButtonGroup();
        mainPanel = new JPanel();
        settingsPanel = new JPanel();
        pathPatternLabel = new JLabel();
        pathPatternField = new JTextField();
        originLabel = new JLabel();
        originComboBox = new JComboBox();
        viewerProtocolLabel = new JLabel();
        allowAllRadio = new JRadioButton();
        httpsOnlyRadio = new JRadioButton();
        forwardQueryStringCheckBox = new JCheckBox();
        minTtlLabel = new JLabel();
        minTtlSpinner = new JSpinner();
        redirectRadio = new JRadioButton();
        headerPanel = new JPanel();
        cacheBehaviorLabel = new JLabel();
        hintTextArea = new HintTextArea();
        separator = new JSeparator();
        trustedSignersPanel = new JPanel();
        addButton = new JButton();
        removeButton = new JButton();
        listScroll = new JScrollPane();
        trustedSignersList = new JList();
        addSelfCheckBox = new JCheckBox();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();

        // Closing from the window frame disposes the dialog without touching behavior or
        // confirmed, the same as Cancel.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        mainPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPanel.setLayout(new java.awt.BorderLayout());

        settingsPanel.setLayout(new java.awt.GridBagLayout());

        // Most labels come from this bundle by key, and a missing key makes getString throw
        // MissingResourceException while the dialog is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");

        pathPatternLabel.setText(bundle.getString("Path_Pattern"));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        settingsPanel.add(pathPatternLabel, gridBagConstraints1);

        // The field spans columns 1 to 3, the same width as the three protocol radios on row 2.
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        settingsPanel.add(pathPatternField, gridBagConstraints4);

        originLabel.setText(bundle.getString("Origin"));
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
        settingsPanel.add(originLabel, gridBagConstraints2);

        // Giving the same minimum, preferred and maximum size fixes the combo at 400 by 27 pixels,
        // whatever the length of the origin ids.
        originComboBox.setMaximumSize(new Dimension(400, 27));
        originComboBox.setMinimumSize(new Dimension(400, 27));
        originComboBox.setPreferredSize(new Dimension(400, 27));
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = 3;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        settingsPanel.add(originComboBox, gridBagConstraints2);

        viewerProtocolLabel.setText(bundle.getString("Viewer_Protocol_Policy"));
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
        settingsPanel.add(viewerProtocolLabel, gridBagConstraints3);

        // All three radios share protocolGroup, so selecting one clears the others. Allow All
        // starts selected and stays the choice when populateFields finds no matching policy.
        protocolGroup.add(allowAllRadio);
        allowAllRadio.setSelected(true);
        allowAllRadio.setText(bundle.getString("Allow_All"));
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        settingsPanel.add(allowAllRadio, gridBagConstraints5);

        protocolGroup.add(httpsOnlyRadio);
        httpsOnlyRadio.setText(bundle.getString("HTTPS_Only"));
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        settingsPanel.add(httpsOnlyRadio, gridBagConstraints7);

        forwardQueryStringCheckBox.setText(bundle.getString("Forward_Query_String"));
        // Placed on row 4, below the minimum TTL row 3, although it is added first; GridBagLayout
        // places by gridy, not by add order.
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 4;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        settingsPanel.add(forwardQueryStringCheckBox, gridBagConstraints2);

        minTtlLabel.setText(bundle.getString("Min_TTL"));
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.EAST;
        settingsPanel.add(minTtlLabel, gridBagConstraints8);

        // Starts at 0 with minimum 0, no upper bound and step 1. Its values are Integer objects,
        // which the OK handler casts to.
        minTtlSpinner.setModel(new SpinnerNumberModel(0, 0, null, 1));
        minTtlSpinner.setPreferredSize(new Dimension(80, 28));
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.gridwidth = 2;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        settingsPanel.add(minTtlSpinner, gridBagConstraints9);

        protocolGroup.add(redirectRadio);
        redirectRadio.setText(bundle.getString("Redirect_to_HTTPS"));
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        // Column 3 puts the three protocol choices side by side on row 2.
        gridBagConstraints10.gridx = 3;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
        settingsPanel.add(redirectRadio, gridBagConstraints10);

        mainPanel.add(settingsPanel, java.awt.BorderLayout.CENTER);

        headerPanel.setLayout(new java.awt.BorderLayout());

        cacheBehaviorLabel.setText(bundle.getString("Cache_Behavior"));
        headerPanel.add(cacheBehaviorLabel, java.awt.BorderLayout.NORTH);

        hintTextArea.setColumns(20);
        hintTextArea.setRows(5);
        hintTextArea.setText(bundle.getString("You_can_use_the_following_wildcard_characters_in_your_path_pattern"));
        headerPanel.add(hintTextArea, java.awt.BorderLayout.CENTER);

        headerPanel.add(separator, java.awt.BorderLayout.SOUTH);

        mainPanel.add(headerPanel, java.awt.BorderLayout.NORTH);

        trustedSignersPanel.setBorder(BorderFactory.createTitledBorder(StringUtil.tran("Private Distribution") + " - "
                + StringUtil.tran("Trusted Signers")));
        trustedSignersPanel.setPreferredSize(new Dimension(390, 200));
        trustedSignersPanel.setLayout(new java.awt.GridBagLayout());

        addButton.setText("+");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                DefaultListModel trustedSigners = (DefaultListModel) trustedSignersList.getModel();

                // The limit of 5 counts only list entries; "self" lives in the checkbox and does
                // not use a slot. With four entries one more can be added, and with five the
                // message appears and no prompt is shown.
                if (trustedSigners.getSize() >= 5) {

                    JOptionPane.showMessageDialog(CacheBehaviorDialog.this,
                            StringUtil.tran("You can add up to 5 trust signers other than you"));

                    return;
                } else {

                    String accountNumber = JOptionPane
                            .showInputDialog(CacheBehaviorDialog.this,
                                    StringUtil
                                            .tran("Trust Signer's Account Number (e.g., XXXX-XXXX-XXXX)"),
                                    StringUtil.tran("Add Trust Signer"),
                                    JOptionPane.QUESTION_MESSAGE);

                    // Cancelling the prompt returns null and adds nothing; any other reply is
                    // appended as typed.
                    if (accountNumber != null) {
                        trustedSigners.addElement(accountNumber);
                    }
                }

            }
        });

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.insets = new java.awt.Insets(3, 6, 3, 6);
        trustedSignersPanel.add(addButton, gridBagConstraints11);

        removeButton.setText("-");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // getSelectedIndex is -1 when nothing is selected, so the click does nothing. With
                // several rows selected, only the lowest selected index is removed.
                if (trustedSignersList.getSelectedIndex() >= 0) {
                    DefaultListModel trustedSigners = (DefaultListModel) trustedSignersList.getModel();
                    trustedSigners.remove(trustedSignersList.getSelectedIndex());
                }
            }
        });

        gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.insets = new java.awt.Insets(3, 3, 3, 3);
        trustedSignersPanel.add(removeButton, gridBagConstraints11);

        listScroll.setPreferredSize(new Dimension(350, 82));

        // The add, remove, OK and populate code all cast this model to DefaultListModel, so
        // swapping in another model type would make those casts fail with ClassCastException.
        trustedSignersList.setModel(new DefaultListModel());
        // Five visible rows match the five-entry limit enforced by the add button.
        trustedSignersList.setVisibleRowCount(5);
        listScroll.setViewportView(trustedSignersList);

        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 1;
        gridBagConstraints13.gridwidth = 3;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints13.insets = new java.awt.Insets(3, 6, 6, 6);
        trustedSignersPanel.add(listScroll, gridBagConstraints13);

        // This initial tick is always overwritten by populateFields from the behavior.
        addSelfCheckBox.setSelected(true);
        addSelfCheckBox.setText(bundle.getString("Add_Myself_as_a_Trusted_Signer"));
        gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridwidth = 3;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints13.insets = new java.awt.Insets(6, 6, 3, 6);
        trustedSignersPanel.add(addSelfCheckBox, gridBagConstraints13);

        mainPanel.add(trustedSignersPanel, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        okButton.setText(bundle.getString("ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The pattern is copied only for a non-default behavior, and only when the field
                // no longer holds the placeholder that populateFields shows for an empty pattern.
                // An untouched empty pattern therefore stays as it was.
                if (!isDefault && !pathPatternField.getText().equals("For example, /images/*")) {
                    behavior.pathPattern = pathPatternField.getText();
                }

                // The combo holds origin id strings, so the chosen id is stored as the target
                // origin.
                behavior.targetOrigin = originComboBox.getSelectedItem().toString();

                // One radio of the group is always selected, so the final else branch means
                // Redirect to HTTPS.
                if (allowAllRadio.isSelected()) {
                    behavior.viewerProtocolPolicy = ViewerProtocolPolicy.ALLOW_ALL;
                } else if (httpsOnlyRadio.isSelected()) {
                    behavior.viewerProtocolPolicy = ViewerProtocolPolicy.HTTPS_ONLY;
                } else {
                    behavior.viewerProtocolPolicy = ViewerProtocolPolicy.REDIRECT_TO_HTTPS;
                }

                // The spinner's Integer value is widened to long, for example 3600 becomes 3600L.
                behavior.minTtl = new Long(((Integer) minTtlSpinner
                        .getValue()).intValue()).longValue();

                behavior.forwardQueryString = forwardQueryStringCheckBox.isSelected();

                // The signer array is rebuilt from scratch: "self" first when ticked, then the
                // list entries in displayed order. A ticked box with list [A, B] gives {"self",
                // "A", "B"}; an unticked box with an empty list gives an empty array.
                List trustedSigners = new ArrayList();
                if (addSelfCheckBox.isSelected()) {
                    trustedSigners.add("self");
                }
                DefaultListModel trustedSignersModel = (DefaultListModel) trustedSignersList.getModel();
                for (int i = 0; i < trustedSignersModel.getSize(); i++) {
                    trustedSigners.add(trustedSignersModel.get(i).toString());
                }
                behavior.trustedSigners = (String[]) trustedSigners.toArray(new String[trustedSigners.size()]);

                // Set only after every field has been written, so true means the whole edit was
                // applied.
                confirmed = true;
                dispose();
            }
        });
        buttonPanel.add(okButton);

        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Edits are discarded simply by copying nothing back: behavior is untouched and
                // confirmed stays false.
                dispose();
            }
        });
        buttonPanel.add(cancelButton);

        helpButton.setText(bundle.getString("help"));
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passes a fixed help page address to WindowUtil.openUrl; the dialog stays open.
                WindowUtil.openUrl("http://blog.example/2013/06/how-to-manage-cloudfront-distribution.html");

            }
        });

        buttonPanel.add(helpButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // Lays the window out at preferred sizes; the constructor then overrides the size.
        pack();
    }

    private void populateFields() {

        // A default behavior shows the translated word Default followed by " (*)" in a locked
        // field. OK never copies this text back, because isDefault is checked there first.
        if (isDefault) {
            pathPatternField.setEditable(false);
            pathPatternField.setText(StringUtil.tran("Default") + " (*)");
        } else {
            pathPatternField.setText(behavior.pathPattern);
            // An empty pattern is replaced by example text. The OK handler compares against the
            // same literal, so the two strings must be changed together.
            if (pathPatternField.getText().equals("")) {
                pathPatternField.setText("For example, /images/*");
            }
        }

        // Entries follow the order of origins, and the first one is selected by default.
        for (int i = 0; i < origins.size(); i++) {
            Origin origin = (Origin) origins.get(i);
            String name = origin.id;
            originComboBox.addItem(name);
        }
        // For a non-editable combo, an id that is not among the entries leaves the first entry
        // selected.
        if (behavior.getTargetOriginId() != null) {
            originComboBox.setSelectedItem(behavior.getTargetOriginId());
        }

        // A null or unrecognised policy matches no branch and leaves Allow All, which
        // initComponents preselected.
        if (behavior.viewerProtocolPolicy == ViewerProtocolPolicy.ALLOW_ALL) {
            allowAllRadio.setSelected(true);
        } else if (behavior.viewerProtocolPolicy == ViewerProtocolPolicy.HTTPS_ONLY) {
            httpsOnlyRadio.setSelected(true);
        } else if (behavior.viewerProtocolPolicy == ViewerProtocolPolicy.REDIRECT_TO_HTTPS) {
            redirectRadio.setSelected(true);
        }

        // A null minimum TTL keeps the spinner at 0. Otherwise the long is narrowed to int,
        // because the spinner model holds Integer values.
        if (behavior.minTtl != null) {
            minTtlSpinner.setValue(new Integer(behavior.minTtl.intValue()));
        }

        forwardQueryStringCheckBox.setSelected(behavior.forwardQueryString);

        // Overrides the initial tick: the box is ticked only when both calls return true, so a
        // behavior with no signers opens with it clear.
        addSelfCheckBox.setSelected(behavior.hasTrustedSigners() && behavior.includesSelf());

        String[] trustedSigners = behavior.trustedSigners;

        // A null or empty array leaves the list empty. Entries beyond five are still loaded, after
        // which the add button refuses until some are removed.
        if (trustedSigners != null && trustedSigners.length > 0) {

            DefaultListModel trustedSignersModel = (DefaultListModel) trustedSignersList.getModel();

            for (int i = 0; i < trustedSigners.length; i++) {

                String trustedSigner = trustedSigners[i];

                // "self" is shown through the checkbox, not the list
                if ("self".equals(trustedSigner)) {
                    continue;
                } else {
                    trustedSignersModel.addElement(trustedSigner);
                }
            }
        }

    }
}
