/*
 * Modal dialog for editing one CloudFront origin: either an S3 bucket origin with an optional
 * origin access identity, or a custom origin with a protocol policy and HTTP and HTTPS ports. The
 * constructor builds the widgets, fills the bucket and identity choices, loads any given origin
 * into the controls, and centers itself on its parent. Listener classes attached in initComponents
 * read and write its package-visible fields. OkListener stores the built origin and sets
 * confirmed, while IdentityChangeListener and CreateIdentityTask use the identity map and fill the
 * comment and canonical ID fields.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.jets3t.service.model.cloudfront.CustomOrigin.OriginProtocolPolicy;

import resources.bundle.StringUtil;

public final class OriginDialog extends JDialog {
    /**
     * Raw bucket names; populateFields turns them into S3 host names for the bucket combo.
     */
    private String[] bucketNames;
    /**
     * Bucket name used three ways: to preselect '<prefix>.s3.amazonaws.com' in the bucket combo,
     * to build the initial origin ID, and as the bucket passed to CreateIdentityTask.
     */
    String bucketPrefix;
    /**
     * Context and settings are handed to FtpSession.openSession when an identity is created; the
     * context also supplies the site.
     */
    FtpFile context;
    Cancelable settings;
    /**
     * Identities offered in the identity combo; when null or empty, only the blank and create
     * entries appear.
     */
    List existingIdentities;

    /**
     * Maps each prefixed identity key to its AccessIdentity, filled by loadOrigin and by
     * CreateIdentityTask; IdentityChangeListener looks selections up here.
     */
    HashMap identitiesById = new HashMap();
    /**
     * Set true only by OkListener after a valid origin is built; Cancel or closing the window
     * leaves it false.
     */
    boolean confirmed = false;
    /**
     * Starts as the origin passed in for editing, with null meaning a new one; OK replaces it with
     * the newly built origin, while after Cancel it still holds the one passed in.
     */
    Origin origin = null;

    /**
     * Order matters: populateFields fills widgets that initComponents creates, and centering comes
     * after both.
     */
    public OriginDialog(JDialog parent, Origin origin, String[] bucketNames, String bucketPrefix, FtpFile context, Cancelable settings, List existingIdentities) {
        super(parent, StringUtil.tran("Origin"), true);
        this.origin = origin;
        this.bucketNames = bucketNames;
        this.bucketPrefix = bucketPrefix;
        this.context = context;
        this.settings = settings;
        this.existingIdentities = existingIdentities;

        initComponents();
        populateFields();
        
        WindowUtil.centerOnParent(parent, this);
    }

    /**
     * Fills the bucket and identity choices, loads the origin, then applies visibility. Because
     * updateVisibility regenerates the origin ID from the bucket or domain, an edited origin's
     * saved ID is written back at the end.
     */
    private void populateFields() {
        // Bucket entries are host names, not raw bucket names.
        String[] hosts = S3FileSystem2.toS3Hosts(bucketNames);
        for (int i = 0; i < hosts.length; i++) {
            this.bucketCombo.addItem(hosts[i]);
        }

        if (bucketPrefix != null) {
            // For prefix 'photos' this selects 'photos.s3.amazonaws.com'. A non-editable JComboBox
            // ignores a value not in its list, so an unmatched prefix keeps the first host
            // selected.
            bucketCombo.setSelectedItem(bucketPrefix + ".s3.amazonaws.com");
        }


        // The blank entry comes first, so it is the default and means no identity. The bracketed
        // entry is the one IdentityChangeListener recognises by its leading '<'.
        identityCombo.addItem("");
        identityCombo.addItem("<" + StringUtil.tran("Create_Origin_Access_Identity_for_Private_Distribution") + ">");

        // Runs after the two fixed entries so existing identities are listed below them, and
        // before updateVisibility because it sets the origin type radio.
        loadOrigin(origin);

        updateVisibility();
        // updateVisibility has just overwritten originIdField with a generated ID, so an edited
        // origin's own ID is restored here.
        if (origin != null) {
            originIdField.setText(origin.id);
        }
    }

    /**
     * Shows the S3-only controls (bucket, identity panel) or the custom-only controls (domain,
     * protocol, ports) according to the S3 radio, then regenerates the origin ID for that type.
     * Any ID typed into originIdField is replaced whenever this runs.
     */
    void updateVisibility() {
        bucketCombo.setVisible(s3OriginRadio.isSelected());
        domainField.setVisible(!s3OriginRadio.isSelected());

        privatePanel.setVisible(s3OriginRadio.isSelected());
        identityLabel.setVisible(s3OriginRadio.isSelected());
        identityCombo.setVisible(s3OriginRadio.isSelected());

        commentLabel.setVisible(s3OriginRadio.isSelected());
        commentField.setVisible(s3OriginRadio.isSelected());
        canonicalUserLabel.setVisible(s3OriginRadio.isSelected());
        canonicalIdField.setVisible(s3OriginRadio.isSelected());

        protocolLabel.setVisible(!s3OriginRadio.isSelected());
        httpOnlyRadio.setVisible(!s3OriginRadio.isSelected());
        matchViewerRadio.setVisible(!s3OriginRadio.isSelected());

        httpPortLabel.setVisible(!s3OriginRadio.isSelected());
        httpPortSpinner.setVisible(!s3OriginRadio.isSelected());

        httpsPortLabel.setVisible(!s3OriginRadio.isSelected());
        httpsPortSpinner.setVisible(!s3OriginRadio.isSelected());

        if (s3OriginRadio.isSelected()) {
            updateS3OriginId();
        } else { // custom origin
            updateCustomOriginId();
        }
    }

    /**
     * With host 'photos.s3.amazonaws.com' selected, this gives 'S3-photos.s3.amazonaws.com'; with
     * no selection, it gives 'S3-Origin'.
     */
    void updateS3OriginId() {
        Object selectedBucket = bucketCombo.getSelectedItem();
        originIdField.setText(originId(true, selectedBucket == null ? null : selectedBucket.toString()));
    }

    /**
     * Uses the domain text as is, so an empty field gives just 'Custom-'; unlike originId, it has
     * no 'Origin' fallback.
     */
    void updateCustomOriginId() {
        originIdField.setText("Custom-" + domainField.getText());
    }

    /**
     * Builds a default ID as a type prefix plus the domain, with 'Origin' used for a null domain:
     * originId(false, "cdn.example.com") gives 'Custom-cdn.example.com'.
     */
    public static String originId(boolean isS3, String domain) {
        return (isS3 ? "S3-" : "Custom-") + (domain == null ? "Origin" : domain);
    }

    /**
     * Lists the existing identities first, then presets the controls from the origin. With no
     * origin, a default ID is set. An S3Origin selects its bucket and identity, and a CustomOrigin
     * fills the domain, policy and ports; any other Origin type changes nothing beyond the
     * identity list.
     */
    private void loadOrigin(Origin origin) {
        if (existingIdentities != null && existingIdentities.size() > 0) {
            for (int i = 0; i < existingIdentities.size(); i++) {
                AccessIdentity identity = (AccessIdentity) existingIdentities.get(i);

                // Identities without an ID are skipped. The rest are keyed in prefixed form so the
                // map, the combo and the selection below agree. A repeated ID adds a second combo
                // entry, while the map keeps the later identity.
                if (identity.id != null) {
                    String identityKey = identity.id;
                    if (!identityKey.startsWith("origin-access-identity/cloudfront/")) {
                        identityKey = "origin-access-identity/cloudfront/" + identityKey;
                    }
                    identitiesById.put(identityKey, identity);
                    identityCombo.addItem(identityKey);
                }
            }
        }

        // For a new origin, the S3 radio is still selected from initComponents, so this sets 'S3-'
        // plus the bucket prefix, or 'S3-Origin' when the prefix is null.
        if (origin == null) {
            originIdField.setText(originId(s3OriginRadio.isSelected(), bucketPrefix));
            return;
        }

        if (origin instanceof S3Origin) {
            S3Origin s3Origin = (S3Origin) origin;
            // The origin's domain name is selected only if it equals one of the host entries;
            // otherwise the combo keeps its current selection.
            bucketCombo.setSelectedItem(s3Origin.domainName);
            originIdField.setText(s3Origin.id);

            // The identity is prefixed like the combo entries so it can match one loaded above.
            // Selecting it in code fires IdentityChangeListener, which fills in the identity
            // details.
            if (s3Origin.originAccessIdentity != null) {
                String identityName = s3Origin.originAccessIdentity;
                if (!identityName.startsWith("origin-access-identity/cloudfront/")) {
                    identityName = "origin-access-identity/cloudfront/" + identityName;
                }
                identityCombo.setSelectedItem(identityName);
            }
            // Selecting a radio button in code fires no ActionEvent, so it is the later
            // updateVisibility call in populateFields that applies the origin type.
            s3OriginRadio.setSelected(true);
        } else if (origin instanceof CustomOrigin) {
            CustomOrigin customOrigin = (CustomOrigin) origin;
            domainField.setText(((Origin) customOrigin).domainName);
            originIdField.setText(((Origin) customOrigin).id);

            // A policy other than these two keeps the match-viewer default from initComponents.
            if (customOrigin.protocolPolicy.equals(OriginProtocolPolicy.HTTP_ONLY)) {
                httpOnlyRadio.setSelected(true);
            } else if (customOrigin.protocolPolicy.equals(OriginProtocolPolicy.MATCH_VIEWER)) {
                matchViewerRadio.setSelected(true);
            }

            // The int ports are boxed for the spinners' Integer number models, which OkListener
            // casts back to Integer.
            httpPortSpinner.setValue(new Integer(customOrigin.httpPort));
            httpsPortSpinner.setValue(new Integer(customOrigin.httpsPort));

            customOriginRadio.setSelected(true);
        }
    }

    /**
     * Creates every widget, lays them out with grid bags, and attaches all listeners, with label
     * text taken from the strings resource bundle. The component fields are null until this has
     * run.
     */
    private void initComponents() {
        originTypeGroup = new ButtonGroup();
        protocolGroup = new ButtonGroup();
        contentPanel = new JPanel();
        descriptionPanel = new JPanel();
        titleLabel = new JLabel();
        descriptionArea = new DescriptionArea();
        separator = new JSeparator();
        originPanel = new JPanel();
        s3OriginRadio = new JRadioButton();
        customOriginRadio = new JRadioButton();
        originTypeLabel = new JLabel();
        domainLabel = new JLabel();
        domainField = new JTextField();
        bucketCombo = new JComboBox();
        originIdLabel = new JLabel();
        originIdField = new JTextField();
        protocolLabel = new JLabel();
        httpOnlyRadio = new JRadioButton();
        matchViewerRadio = new JRadioButton();
        httpPortLabel = new JLabel();
        httpsPortLabel = new JLabel();
        httpPortSpinner = new JSpinner();
        httpsPortSpinner = new JSpinner();
        privatePanel = new JPanel();
        identityLabel = new JLabel();
        identityCombo = new JComboBox();
        commentField = new JTextField();
        canonicalUserLabel = new JLabel();
        canonicalIdField = new JTextField();
        commentLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();

        // Closing the window disposes it just as Cancel does, leaving confirmed false.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.setLayout(new BorderLayout());

        descriptionPanel.setLayout(new BorderLayout());

        titleLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        // Labels are looked up by key in resources/bundle/strings; a missing key makes getString
        // throw MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        titleLabel.setText(bundle.getString("Origin"));
        descriptionPanel.add(titleLabel, BorderLayout.NORTH);

        descriptionArea.setColumns(20);
        descriptionArea.setRows(5);
        descriptionArea.setText(bundle.getString("Origin_ID_is_a_string_that_uniquely_distinguishes_this_origin"));
        descriptionPanel.add(descriptionArea, BorderLayout.CENTER);
        descriptionPanel.add(separator, BorderLayout.SOUTH);

        contentPanel.add(descriptionPanel, BorderLayout.NORTH);

        originPanel.setLayout(new GridBagLayout());

        originTypeGroup.add(s3OriginRadio);
        // S3 is the default origin type; loadOrigin switches to custom only for a CustomOrigin.
        s3OriginRadio.setSelected(true);
        s3OriginRadio.setText(bundle.getString("S3_Origin"));
        s3OriginRadio.addActionListener(new S3OriginListener(this));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        originPanel.add(s3OriginRadio, gridBagConstraints);

        originTypeGroup.add(customOriginRadio);
        customOriginRadio.setText(bundle.getString("Custom_Origin"));
        customOriginRadio.addActionListener(new CustomOriginListener(this));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        originPanel.add(customOriginRadio, gridBagConstraints2);

        originTypeLabel.setText(bundle.getString("Origin_Type"));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        originPanel.add(originTypeLabel, gridBagConstraints3);

        domainLabel.setText(bundle.getString("Domain_Name"));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = GridBagConstraints.EAST;
        originPanel.add(domainLabel, gridBagConstraints4);

        // Default domain text, kept unless loadOrigin or the user replaces it;
        // updateCustomOriginId builds the custom ID from whatever the field holds.
        domainField.setText("www.example.com");
        domainField.setMaximumSize(new Dimension(400, 28));
        domainField.setPreferredSize(new Dimension(400, 28));
        domainField.addFocusListener(new DomainFocusListener(this));
        domainField.addKeyListener(new DomainKeyListener(this));


        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();

        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        originPanel.add(domainField, gridBagConstraints5);

        bucketCombo.setMaximumSize(new Dimension(400, 27));
        bucketCombo.setPreferredSize(new Dimension(400, 27));
        bucketCombo.addActionListener(new BucketChangeListener(this));
        // The bucket combo takes the same cell as the domain field (column 1, row 1, two columns
        // wide); updateVisibility shows only one of the two at a time.
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        originPanel.add(bucketCombo, gridBagConstraints6);

        originIdLabel.setText(bundle.getString("Origin_ID"));
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.anchor = GridBagConstraints.EAST;
        originPanel.add(originIdLabel, gridBagConstraints7);

        originIdField.setMaximumSize(new Dimension(300, 28));
        originIdField.setPreferredSize(new Dimension(400, 28));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        originPanel.add(originIdField, gridBagConstraints8);

        protocolLabel.setText(bundle.getString("Origin_Protocol_Policy"));
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        // The protocol and port rows start at row 6, below the identity panel in row 3; a
        // GridBagLayout gives the empty rows in between no height.
        gridBagConstraints9.gridy = 6;
        gridBagConstraints9.anchor = GridBagConstraints.EAST;
        originPanel.add(protocolLabel, gridBagConstraints9);

        protocolGroup.add(httpOnlyRadio);
        httpOnlyRadio.setText(bundle.getString("HTTP_only"));
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 6;
        originPanel.add(httpOnlyRadio, gridBagConstraints10);

        protocolGroup.add(matchViewerRadio);
        // Match viewer is the default policy; loadOrigin changes it only for an HTTP_ONLY custom
        // origin.
        matchViewerRadio.setSelected(true);
        matchViewerRadio.setText(bundle.getString("Match_viewer"));
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 2;
        gridBagConstraints11.gridy = 6;
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        originPanel.add(matchViewerRadio, gridBagConstraints11);

        httpPortLabel.setText(bundle.getString("HTTP_port"));
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 7;
        gridBagConstraints12.anchor = GridBagConstraints.EAST;
        originPanel.add(httpPortLabel, gridBagConstraints12);

        httpsPortLabel.setText(bundle.getString("HTTPS_port"));
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 8;
        gridBagConstraints13.anchor = GridBagConstraints.EAST;
        originPanel.add(httpsPortLabel, gridBagConstraints13);

        // The port spinners start at 80 and 443 and accept whole numbers from 1 upward in steps of
        // 1, with no upper bound because the maximum is null.
        httpPortSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(80), Integer.valueOf(1), null, Integer.valueOf(1)));
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 7;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        originPanel.add(httpPortSpinner, gridBagConstraints14);

        httpsPortSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(443), Integer.valueOf(1), null, Integer.valueOf(1)));
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 8;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        originPanel.add(httpsPortSpinner, gridBagConstraints15);

        // Groups the identity combo with its comment and canonical user ID fields; the panel is
        // placed at row 3 of the origin panel, spanning three columns.
        privatePanel.setBorder(BorderFactory.createTitledBorder(StringUtil.tran("Private Distribution") + " - " + StringUtil.tran("Origin Access Identity")));
        privatePanel.setLayout(new GridBagLayout());

        identityLabel.setText(bundle.getString("Origin_Access_Identity"));
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 0;
        gridBagConstraints16.anchor = GridBagConstraints.EAST;
        privatePanel.add(identityLabel, gridBagConstraints16);

        identityCombo.setMaximumSize(new Dimension(400, 27));
        identityCombo.setPreferredSize(new Dimension(400, 27));
        // Also fires when loadOrigin selects an identity in code, not only on user choices.
        identityCombo.addActionListener(new IdentityChangeListener(this));
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.gridy = 0;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        privatePanel.add(identityCombo, gridBagConstraints17);

        // The comment and canonical ID fields are display-only; IdentityChangeListener or
        // CreateIdentityTask fills them from the chosen identity.
        commentField.setEditable(false);
        commentField.setPreferredSize(new Dimension(400, 28));
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 1;
        gridBagConstraints18.gridy = 1;
        gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
        privatePanel.add(commentField, gridBagConstraints18);

        canonicalUserLabel.setText(bundle.getString("S3_Canonical_User_ID"));
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.gridy = 2;
        gridBagConstraints19.anchor = GridBagConstraints.EAST;
        privatePanel.add(canonicalUserLabel, gridBagConstraints19);

        canonicalIdField.setEditable(false);
        canonicalIdField.setPreferredSize(new Dimension(400, 28));
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 2;
        gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
        privatePanel.add(canonicalIdField, gridBagConstraints20);

        commentLabel.setText(bundle.getString("Comment"));
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 1;
        gridBagConstraints21.anchor = GridBagConstraints.EAST;
        privatePanel.add(commentLabel, gridBagConstraints21);

        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 3;
        gridBagConstraints22.gridwidth = 3;
        originPanel.add(privatePanel, gridBagConstraints22);

        contentPanel.add(originPanel, BorderLayout.CENTER);

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        okButton.setText(bundle.getString("ok"));
        // OK validates the fields and may keep the dialog open; Cancel simply disposes it.
        okButton.addActionListener(new OkListener(this));
        buttonPanel.add(okButton);

        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.addActionListener(new CancelListener(this));
        buttonPanel.add(cancelButton);

        helpButton.setText(bundle.getString("help"));
        helpButton.addActionListener(new HelpListener(this));
        buttonPanel.add(helpButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Sizes the dialog from the preferred sizes set above, before populateFields adds items
        // and the constructor centers it.
        pack();
    }

    /**
     * Fields that are not private are read or written by the listener classes and
     * CreateIdentityTask in this package.
     */
    private ButtonGroup originTypeGroup;
    private ButtonGroup protocolGroup;
    private JButton cancelButton;
    private JButton helpButton;
    private JButton okButton;
    JComboBox bucketCombo;
    JComboBox identityCombo;
    private JLabel domainLabel;
    private JLabel httpPortLabel;
    private JLabel httpsPortLabel;
    private JLabel identityLabel;
    private JLabel commentLabel;
    private JLabel canonicalUserLabel;
    private JLabel originIdLabel;
    private JLabel protocolLabel;
    private JLabel originTypeLabel;
    private JLabel titleLabel;
    private DescriptionArea descriptionArea;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    private JPanel originPanel;
    private JPanel descriptionPanel;
    private JPanel privatePanel;
    private JRadioButton customOriginRadio;
    JRadioButton httpOnlyRadio;
    private JRadioButton matchViewerRadio;
    JRadioButton s3OriginRadio;
    private JSeparator separator;
    JSpinner httpPortSpinner;
    JSpinner httpsPortSpinner;
    JTextField domainField;
    JTextField commentField;
    JTextField canonicalIdField;
    JTextField originIdField;
}
