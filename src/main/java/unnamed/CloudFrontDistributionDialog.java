/*
 * Builds a modal Swing dialog that creates (mode 1) or edits (mode 2) a CloudFront distribution.
 * It has four tabs: general settings with logging, origins, cache behaviors and private content.
 * The constructor first builds every component in initComponents. Then initLoggingPanel fills them
 * from the passed-in distribution, or from the selected bucket, and attaches the logging panel.
 * Two table models, originsModel and behaviorsModel, plus the list model trustedSignersModel, hold
 * the editable state. buildDistribution reads that state to produce a Cookie or a FolderItem,
 * loadDistribution pushes a fetched DistributionConfig into the same fields, and saveFields copies
 * the identity and trusted signers from the private tab back into the models.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import resources.bundle.StringUtil;

/**
 * Unchecked warnings are suppressed because raw DefaultListModel, JList, JComboBox and List types
 * are used throughout. The dialog is final and modal, and its state lives in the fields below,
 * which the methods here and the registered listeners share.
 */
@SuppressWarnings("unchecked")
public final class CloudFrontDistributionDialog extends JDialog {

    // 1: create a new distribution, 2: edit an existing one.
    int mode = 1;
    /**
     * Backs cnamesList (set in initComponents) and is the list that getTrustedSigners copies into
     * each built config. initLoggingPanel and loadDistribution refill it from a config's
     * trustedSigners array. The separate trustedSignersList on the private tab has its own model.
     */
    DefaultListModel trustedSignersModel = new DefaultListModel();
    /**
     * The distribution being edited. It may be null in create mode, where buildDistribution checks
     * for null before reading its config, but it must be non-null in edit mode because
     * initLoggingPanel reads it unconditionally there.
     */
    Cookie distribution = null;
    /**
     * Supplies the Site given to the logging panel and the headers map that loadDistribution
     * searches for origin access identities; both uses dereference it, so it must be non-null.
     */
    FtpFile session = null;
    FilePanel settings = null;
    DistributionListDialog owner = null;
    LoggingSettingsPanel loggingPanel = null;
    /**
     * Bucket names offered by the logging panel's bucket selector.
     */
    String[] bucketNames = null;
    /**
     * In create mode, a non-null bucket becomes the first S3 origin and the default behavior's
     * target; when null, no origin is pre-created.
     */
    String bucketName = null;
    List pendingItems;
    /**
     * Rows of the Origin tab table. buildDistribution turns its list into the Origin[] passed to
     * either config type, in table order.
     */
    CloudFrontOriginTableModel originsModel = new CloudFrontOriginTableModel();
    /**
     * Rows of the Cache Behavior tab. It supplies the default behavior, the full behavior list and
     * the streaming settings, and its last row carries the trusted signers edited on the private
     * tab.
     */
    CacheBehaviorTableModel behaviorsModel = new CacheBehaviorTableModel();
    private ButtonGroup distributionTypeGroup;
    private JButton addCacheBehaviorButton;
    private JButton addOriginButton;
    JButton addSignerButton;
    private JButton addCnameButton;
    private JButton deleteCnameButton;
    private JButton cancelButton;
    JButton deleteCacheBehaviorButton;
    private JButton deleteOriginButton;
    private JButton editCacheBehaviorButton;
    private JButton editOriginButton;
    private JButton helpButton;
    JButton moveDownButton;
    JButton moveUpButton;
    private JButton okButton;
    JButton deleteSignerButton;
    JCheckBox enableCheckBox;
    JCheckBox privateCheckBox;
    JCheckBox addSelfSignerCheckBox;
    /**
     * Holds origin access identity ids as strings. saveFields copies the selected id onto the S3
     * origin, and loadDistribution adds and selects the id found on that origin.
     */
    JComboBox originAccessIdentityCombo;
    private JLabel idLabel;
    private JLabel cnameLabel;
    private JLabel cacheBehaviorLabel;
    private JLabel commentsLabel;
    private JLabel rootObjectLabel;
    private JLabel rootObjectExampleLabel;
    private JLabel deliveryMethodLabel;
    private JLabel domainNameLabel;
    private JLabel distributionTitleLabel;
    private JLabel originAccessIdentityCommentLabel;
    private JLabel originLabel;
    private JLabel privateTitleLabel;
    private JLabel canonicalUserIdLabel;
    private JLabel statusLabel;
    JList cnamesList;
    /**
     * Trusted signer list on the private tab, with its own DefaultListModel. loadDistribution
     * leaves out the "self" entry when filling it, because that entry is represented by
     * addSelfSignerCheckBox.
     */
    JList trustedSignersList;
    private DescriptionArea cacheBehaviorDescription;
    private DescriptionArea descriptionTextArea;
    private DescriptionArea originDescription;
    private DescriptionArea privateDescription;
    private JPanel buttonPanel;
    private JPanel cnameButtonsPanel;
    private JPanel cacheBehaviorsPanel;
    private JPanel cacheBehaviorsListPanel;
    private JPanel cacheBehaviorsButtonBar;
    private JPanel cacheBehaviorsLeftButtons;
    private JPanel cacheBehaviorsRightButtons;
    private JPanel cacheBehaviorHeaderPanel;
    private JPanel generalPanel;
    private JPanel deliveryMethodPanel;
    private JPanel generalContentPanel;
    private JPanel loggingContainer;
    private JPanel generalFormPanel;
    private JPanel originPanel;
    private JPanel originListPanel;
    private JPanel originButtonsPanel;
    private JPanel originHeaderPanel;
    private JPanel originTopPanel;
    private JPanel privatePanel;
    private JPanel privateTopPanel;
    private JPanel signersPanel;
    private JPanel privateCenterPanel;
    private JPanel trustedSignersPanel;
    private JPanel generalHeaderPanel;
    private JRadioButton downloadRadio;
    JRadioButton streamingRadio;
    private JScrollPane cnamesScrollPane;
    private JScrollPane trustedSignersScrollPane;
    private JScrollPane cacheBehaviorsScrollPane;
    private JScrollPane originsScrollPane;
    private JSeparator cacheBehaviorsSeparator;
    private JSeparator generalSeparator;
    private JSeparator originSeparator;
    private JSeparator privateSeparator;
    private JTabbedPane tabbedPane;
    JTable cacheBehaviorsTable;
    JTable originsTable;
    JTextField commentField;
    private JTextField rootObjectField;
    private JTextField domainNameField;
    JTextField originCommentField;
    JTextField originCanonicalIdField;
    private JTextField statusField;
    
    public CloudFrontDistributionDialog(DistributionListDialog owner, int mode,
            Cookie distribution, FtpFile session, FilePanel settings, String[] bucketNames, String bucketName) {
        // The dialog is modal over the owner list dialog, so making it visible blocks the caller
        // until it is closed.
        super(owner, StringUtil.tran("Distribution"), true);
        
        this.owner = owner;
        this.mode = mode;
        this.distribution = distribution;
        this.session = session;
        this.settings = settings;
        this.bucketNames = bucketNames;
        this.bucketName = bucketName;
        
        // Must run before initLoggingPanel, which configures the tables, radios, fields and
        // loggingContainer created here; with the order reversed those fields would still be null.
        initComponents();

        initLoggingPanel();

        // Runs after initComponents has called pack(), so this fixed 700 by 650 size replaces the
        // packed size.
        setSize(700, 650);
    }

    /**
     * Creates the logging panel, installs renderers and the behavior selection listener, then
     * fills the form according to mode. With a mode other than 1 or 2 neither branch runs, and
     * only the logging panel is attached to its container.
     */
    private void initLoggingPanel() {
        // The session's site is cast to Site. The panel receives the full bucket list and the
        // preselected bucket, which may be null.
        loggingPanel = new LoggingSettingsPanel(
                (Site) session.getSite(), StringUtil.tran("Enable CloudFront Access Logging"), bucketNames, bucketName);
        
        SimpleCellRenderer r = new SimpleCellRenderer();
        // One shared SimpleCellRenderer instance becomes the default renderer for each column
        // class the origin model reports, so a single object paints cells of every such type.
        for (int i=0; i < CloudFrontOriginTableModel.COLUMNS.length; i++)
            this.originsTable.setDefaultRenderer(
                    this.originsTable.getModel().getColumnClass(i),
                    r);
        for (int i=0; i < CacheBehaviorTableModel.COLUMNS.length; i++)
            this.cacheBehaviorsTable.setDefaultRenderer(
            this.originsTable.getModel().getColumnClass(i),
            r);
        // Fires on each selection change in the behaviors table; the listener receives the whole
        // dialog rather than just the table.
        this.cacheBehaviorsTable.getSelectionModel().addListSelectionListener(
            new DistributionCacheBehaviorSelectionListener(this)
        );
        
        // Edit mode: distribution must be non-null here, since its domainName and status are read
        // below whether or not it has a config.
        if (this.mode == 2) {
            // Logging starts from empty settings; loadDistribution later applies config.logging
            // when a full config is passed to it.
            this.loggingPanel.applySettings((LoggingSettings) null);
            // Streaming is selected when the distribution is a FolderItem, the same type
            // buildDistribution creates for streaming; otherwise the download radio keeps its
            // default selection from initComponents.
            streamingRadio.setSelected(this.distribution instanceof FolderItem);
            
            // The fetch object receives this dialog and is started before the fields below are
            // set; the remaining setup in this branch runs right after the start call without
            // waiting on it.
            new FetchConfigThread(this).start();
            
            // The delivery method is fixed when editing.
            streamingRadio.setEnabled(false);
            // Both radios are disabled so the type chosen above cannot be switched.
            // buildDistribution picks the config class from streamingRadio, so an edited
            // distribution keeps its delivery type.
            this.downloadRadio.setEnabled(false);            
            
            // Trusted Signers.
            if (distribution.config != null) {
                // When config is present, its trustedSigners array must be non-null because its
                // length is read directly. Example: for {"a","b"}, the model holds exactly a and b
                // after the clear, whatever it held before.
                String[] trustedSigners = distribution.config.trustedSigners;

                this.trustedSignersModel.clear();
                for (int i=0; i < trustedSigners.length; i++)
                    this.trustedSignersModel.addElement(trustedSigners[i]);
                
                this.enableCheckBox.setSelected(
                        distribution.config.enabled);
                // A null comment leaves the field as it was, rather than setting null text.
                if (distribution.config.comment != null)
                    this.commentField.setText(
                        distribution.config.comment);
            }
            
            // Domain name and status come from the distribution object itself, not its config, so
            // they are shown even when config is null.
            this.domainNameField.setText(
                    distribution.domainName);
            this.statusField.setText(
                    distribution.status);
        }
        
        else if (this.mode == 1) {
            // Create mode: a new distribution has no domain name or status yet, so both labels and
            // fields are hidden. buildDistribution still reads domainNameField, which stays empty
            // in this mode.
            this.domainNameLabel.setVisible(false);
            this.domainNameField.setVisible(false);
            this.statusLabel.setVisible(false);
            this.statusField.setVisible(false);
            
            // Use the selected bucket, if any, as the origin.
            if (this.bucketName != null) {
                // Create origin.
                String originId = OriginDialog.originId(true, this.bucketName);
                // The origin domain is the bucket name plus the S3 suffix; for bucket photos it
                // becomes photos.s3.amazonaws.com. The third argument is null, so no identity is
                // set on the origin yet.
                originsModel.addOrigin(
                        new S3Origin(
                            originId, this.bucketName + ".s3.amazonaws.com", null));

                // Point the default cache behavior at the origin.
                Distribution defaultDistribution = behaviorsModel.getDefaultBehavior();
                // The default behavior is linked to the new origin by the same originId string, so
                // both must stay in step if either is changed.
                defaultDistribution.targetOriginId = originId;
            }
            // Logging starts blank in create mode as well.
            this.loggingPanel.applySettings((LoggingSettings) null);
            // Prefills the comment with the current time in the user's configured date-time
            // format, followed by a fixed suffix; the user can overwrite it before saving.
            String time = GlobalOptions.getInstance().getDateTimeFormat().format(new Date(System.currentTimeMillis()));
            this.commentField.setText(time + " created by CrossFTP");
        }
        
        // The panel is added last, after its settings were applied in whichever branch ran.
        this.loggingContainer.add(loggingPanel, BorderLayout.CENTER);
    }
    
    /**
     * Copies trustedSignersModel into a new String array in list order; an empty model yields a
     * zero-length array. The cast assumes every element is a String.
     */
    private String[] getTrustedSigners() {
        String[] ts = new String[this.trustedSignersModel.size()];
        for (int i=0; i < this.trustedSignersModel.size(); i++)
            ts[i] = (String) this.trustedSignersModel.get(i);
        return ts;
    }

    /**
     * Writes private-tab state back into the models. The selected origin access identity goes onto
     * the S3 origin that the origins model finds. The trusted signers list, plus the self flag,
     * goes onto the last cache behavior row.
     */
    void saveFields() {
        // Copy info from S3 origin settings to model.
        String oaiId = (String) this.originAccessIdentityCombo.getSelectedItem();
        // With no selection (null) the origin's identity is left unchanged; with no S3 origin in
        // the table the selected id is not stored anywhere.
        if (oaiId != null) {
            S3Origin origin = this.originsModel.findS3Origin();
            if (origin != null)
                origin.setOriginAccessIdentity(oaiId);
        }
        
        // "self" goes first when the checkbox is ticked, then the list entries follow. Example:
        // ticked, with list [k1, k2], gives [self, k1, k2]; unticked gives [k1, k2].
        List trustedSigners = new ArrayList();
        if (this.addSelfSignerCheckBox.isSelected())
            trustedSigners.add("self");

        // Trusted signers.
        DefaultListModel model = (DefaultListModel) this.trustedSignersList.getModel();
        // Reads trustedSignersList's own model, not trustedSignersModel, and stores each element's
        // toString().
        for (int i=0; i < model.getSize(); i++)
            trustedSigners.add(model.get(i).toString());
        
        // Trusted signers are stored on the last cache behavior.
        Distribution nonDefaultCacheBehavior = 
            behaviorsModel.getBehavior(behaviorsModel.getRowCount() - 1);
        // toArray fills this presized array. When the last behavior is null, nothing is stored and
        // the collected signers are dropped.
        String[] trusted = new String[trustedSigners.size()];
        if (nonDefaultCacheBehavior != null)
            nonDefaultCacheBehavior.trustedSigners = (String[]) trustedSigners.toArray(trusted);
    }
    
    /**
     * Fills the form from a config fetched for edit mode. config must be non-null, as must
     * config.trustedSigners, whose length is read. Origins and behaviors are replaced only when
     * present, so a missing list keeps the current table rows.
     */
    public final void loadDistribution(DistributionConfig config) {
        // Replaces the empty logging settings applied in initLoggingPanel with the config's own
        // logging.
        this.loggingPanel.applyConfig(config.logging);
        
        // Set unconditionally; a null defaultRootObject clears the field.
        this.rootObjectField.setText(config.defaultRootObject);
        
        if (config.origins != null) {
            this.originsModel.setOrigins(config.origins);
        }
        
        // The behavior table is replaced only when a default behavior exists. The extra
        // cacheBehaviors array is passed alongside it as the config holds it.
        if (config.defaultCacheBehavior != null) {
            this.behaviorsModel.setBehaviors(config.defaultCacheBehavior, config.cacheBehaviors);
        }
        
        // Trusted Signers.
        String[] trustedSigners = config.trustedSigners;
        // Clearing first means repeated loads replace, rather than append to, the list shown in
        // cnamesList.
        this.trustedSignersModel.clear();
        for (int i=0; i < trustedSigners.length; i++) {
            this.trustedSignersModel.addElement(trustedSigners[i]);
        }
        this.enableCheckBox.setSelected(config.enabled);
        if (config.comment != null)
            this.commentField.setText(
                config.comment);
        
        // Origin access identity info.
        S3Origin origin = this.originsModel.findS3Origin();
        // An identity on the S3 origin turns the private checkbox on; with no S3 origin, or no
        // identity on it, the else branch turns it off.
        if (origin != null && origin.originAccessIdentity != null) {
            this.privateCheckBox.setSelected(true);
            String oaiId = origin.originAccessIdentity;
            // The id is added only when the combo is empty. A non-editable JComboBox ignores a
            // selection that is not among its items, so an already filled combo must contain this
            // id for the selection to change.
            if (this.originAccessIdentityCombo.getItemCount() == 0)
                this.originAccessIdentityCombo.addItem(oaiId);
            this.originAccessIdentityCombo.setSelectedItem(oaiId);
            
            // The identity is looked up in the site's headers map under
            // origin-access-identity/cloudfront/ plus the id; for id E1 the key is
            // origin-access-identity/cloudfront/E1. A missing entry leaves the canonical id and
            // comment fields as they were.
            AccessIdentity identity = 
                (AccessIdentity) ((Site) session.getSite()).getHeaders().get(
                            "origin-access-identity/cloudfront/" + oaiId);
            if (identity != null) {
                this.originCanonicalIdField.setText(identity.canonicalUserId);
                // The comment is shown only when the identity has a config with a non-null
                // comment.
                if (identity.config != null 
                            && identity.config.comment != null) {
                    this.originCommentField.setText(
                            identity.config.comment);
                }
            }
        } else {
            this.privateCheckBox.setSelected(false);
        }
        
        // Trusted signers of the last cache behavior.
        Distribution nonDefaultCacheBehavior = 
                this.behaviorsModel.getBehavior(this.behaviorsModel.getRowCount() - 1);
        // The last row of the behaviors table supplies the self flag and the extra signers, the
        // same row where saveFields stores them.
        if (nonDefaultCacheBehavior != null) {
            this.addSelfSignerCheckBox.setSelected(
                    nonDefaultCacheBehavior.isSelfTrustedSigner());
            if (nonDefaultCacheBehavior.trustedSigners != null) {
                DefaultListModel model = (DefaultListModel) trustedSignersList.getModel();
                String[] trustedSigner = nonDefaultCacheBehavior.trustedSigners;
                for (int i=0; i < trustedSigner.length; i++) {
                    // "self" is filtered out because addSelfSignerCheckBox shows it, and
                    // saveFields adds it back from that checkbox. Entries are appended to the list
                    // without clearing it first.
                    if (!"self".equals(trustedSigner[i]))
                        model.addElement(trustedSigner[i]);
                }
            }
        }
    }
    
    /**
     * Assembles a new distribution object from the form. The status is "inProgress" and the date
     * is now. The streaming radio selects a FolderItem with a StreamingConfig; otherwise the
     * result is a Cookie with a DistributionConfig. Throws RuntimeException when logging is on
     * with a blank prefix, before any object is built.
     */
    public final Cookie buildDistribution(String s) {
        // The comment is trimmed but kept even when empty, unlike the root object below.
        String distComment = this.commentField.getText().trim();
        // Blank or whitespace-only input becomes null; " index.htm " becomes "index.htm".
        String defaultRootObject = 
            this.rootObjectField.getText().trim().equals("") ? null :
                this.rootObjectField.getText().trim();
        
        // Create logging settings.
        LoggingSettings loggingSettings = null;
        LoggingSettingsPanel comp = this.loggingPanel;
        // Logging settings exist only when the checkbox is ticked; otherwise null is passed to the
        // config.
        if (comp.loggingCheckBox.isSelected()) {
            String bucket = (String) comp.bucketCombo.getSelectedItem();
            // With nothing selected in the combo, the panel's defaultSelection is used. If that is
            // null too, the bucket stays null and gets no suffix. Example: logs becomes
            // logs.s3.amazonaws.com.
            bucket = bucket == null ? comp.defaultSelection : bucket;
            if (bucket != null)
                bucket += ".s3.amazonaws.com";
            // The prefix field gets the error background and the method ends with an exception
            // instead of a result, so callers must handle this case.
            if (comp.prefixField.getText().trim().equals("")) {
                comp.prefixField.setBackground(AppContext.ERROR_BACKGROUND);
                throw new RuntimeException("Prefix is empty");
            }
            loggingSettings = 
                new LoggingSettings(bucket, comp.prefixField.getText().trim());
        }
        
        // The identity id comes from the existing distribution's config, not from the combo, and
        // stays null in create mode. The combo's value reaches the result only through the S3
        // origin updated by saveFields.
        String oaiId = null;
        if (this.distribution != null && distribution.config != null)
            oaiId = distribution.config.originAccessIdentity;
                
        // Create origins.
        Origin[] origins = new Origin[this.originsModel.getOrigins().size()];
        // A presized array is filled in table order, so origins keep the order shown in the Origin
        // tab.
        origins = (Origin[]) this.originsModel.getOrigins().toArray(origins);

        
        Cookie distribution = null;
        // The streaming branch omits the default root object and cache behaviors, and uses the
        // behaviors model's streaming settings instead. Its FolderItem gets the domain field text
        // and a null argument in place of the size.
        if (this.streamingRadio.isSelected()) {

            // Create distribution config.
            StreamingConfig config = new StreamingConfig(
                origins, oaiId, this.getTrustedSigners(),
                distComment, 
                this.enableCheckBox.isSelected(),
                loggingSettings,
                this.behaviorsModel.getStreamingSettings());
            
            // Create the distribution object.
            distribution = 
                new FolderItem(s, "inProgress", new Date(System.currentTimeMillis()),
                        domainNameField.getText(), null, config);

        }
        
        else {

            // Create cache behaviors.
            Distribution[] cacheBehaviors = new Distribution[this.behaviorsModel.getBehaviors().size()];
            // The behaviors are copied into a presized array. The default behavior is fetched
            // separately and passed as its own argument next to them.
            this.behaviorsModel.getBehaviors().toArray(cacheBehaviors);
            Distribution defaultCache =
                this.behaviorsModel.getDefaultBehavior();
            
            // Create distribution config.
            DistributionConfig config = new DistributionConfig(
                origins, oaiId, this.getTrustedSigners(),
                distComment, 
                this.enableCheckBox.isSelected(),
                loggingSettings, defaultRootObject, defaultCache, cacheBehaviors);
            
            // Create the distribution object.
            distribution = 
                new Cookie(s, "inProgress",
                    new Date(System.currentTimeMillis()),
                    new Long(0L), domainNameField.getText(),
                    config);
        }
                
        return distribution;
    }

    // Hides the logging settings while streaming is selected.
    static void updateLoggingPanelVisibility(CloudFrontDistributionDialog dialog, ActionEvent event) {
        // The event argument is not read; visibility depends only on which delivery radio is
        // selected, so either radio's listener can call this. Example: streaming selected hides
        // the panel, download shows it.
        if (dialog.streamingRadio.isSelected()) {
            dialog.loggingPanel.setVisible(false);
            return;
        }
        dialog.loggingPanel.setVisible(true);
    }

    /**
     * Creates every component, wires listeners that each receive this dialog, and lays out four
     * tabs: General, Origin, Cache Behavior and Private Content. Labels come from the strings
     * resource bundle. Nothing is filled from the distribution here; initLoggingPanel does that
     * afterwards.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        this.distributionTypeGroup = new ButtonGroup();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.helpButton = new JButton();
        this.tabbedPane = new JTabbedPane();
        this.generalPanel = new JPanel();
        this.generalContentPanel = new JPanel();
        this.generalHeaderPanel = new JPanel();
        this.distributionTitleLabel = new JLabel();
        this.descriptionTextArea = new DescriptionArea();
        this.generalSeparator = new JSeparator();
        this.generalFormPanel = new JPanel();
        this.domainNameLabel = new JLabel();
        this.domainNameField = new JTextField();
        this.statusLabel = new JLabel();
        this.statusField = new JTextField();
        this.commentsLabel = new JLabel();
        this.commentField = new JTextField();
        this.enableCheckBox = new JCheckBox();
        this.cnameLabel = new JLabel();
        this.cnamesScrollPane = new JScrollPane();
        this.cnamesList = new JList();
        this.deliveryMethodLabel = new JLabel();
        this.deliveryMethodPanel = new JPanel();
        this.downloadRadio = new JRadioButton();
        this.streamingRadio = new JRadioButton();
        this.rootObjectLabel = new JLabel();
        this.rootObjectField = new JTextField();
        this.rootObjectExampleLabel = new JLabel();
        this.cnameButtonsPanel = new JPanel();
        this.addCnameButton = new JButton();
        this.deleteCnameButton = new JButton();
        this.loggingContainer = new JPanel();
        this.originPanel = new JPanel();
        this.originListPanel = new JPanel();
        this.originsScrollPane = new JScrollPane();
        this.originsTable = new JTable();
        this.originButtonsPanel = new JPanel();
        this.addOriginButton = new JButton();
        this.editOriginButton = new JButton();
        this.deleteOriginButton = new JButton();
        this.originHeaderPanel = new JPanel();
        this.originSeparator = new JSeparator();
        this.originTopPanel = new JPanel();
        this.originLabel = new JLabel();
        this.originDescription = new DescriptionArea();
        this.cacheBehaviorsPanel = new JPanel();
        this.cacheBehaviorsListPanel = new JPanel();
        this.cacheBehaviorsScrollPane = new JScrollPane();
        this.cacheBehaviorsTable = new JTable();
        this.cacheBehaviorsButtonBar = new JPanel();
        this.cacheBehaviorsLeftButtons = new JPanel();
        this.addCacheBehaviorButton = new JButton();
        this.editCacheBehaviorButton = new JButton();
        this.deleteCacheBehaviorButton = new JButton();
        this.cacheBehaviorsRightButtons = new JPanel();
        this.moveUpButton = new JButton();
        this.moveDownButton = new JButton();
        this.cacheBehaviorsSeparator = new JSeparator();
        this.cacheBehaviorHeaderPanel = new JPanel();
        this.cacheBehaviorLabel = new JLabel();
        this.cacheBehaviorDescription = new DescriptionArea();
        this.privatePanel = new JPanel();
        this.privateCenterPanel = new JPanel();
        this.privateCheckBox = new JCheckBox();
        this.trustedSignersPanel = new JPanel();
        this.addSignerButton = new JButton();
        this.deleteSignerButton = new JButton();
        this.trustedSignersScrollPane = new JScrollPane();
        this.trustedSignersList = new JList();
        this.addSelfSignerCheckBox = new JCheckBox();
        this.signersPanel = new JPanel();
        this.idLabel = new JLabel();
        this.originAccessIdentityCombo = new JComboBox();
        this.canonicalUserIdLabel = new JLabel();
        this.originCanonicalIdField = new JTextField();
        this.originAccessIdentityCommentLabel = new JLabel();
        this.originCommentField = new JTextField();
        this.privateTopPanel = new JPanel();
        this.privateTitleLabel = new JLabel();
        this.privateDescription = new DescriptionArea();
        this.privateSeparator = new JSeparator();

        
        // Closing the window disposes the dialog rather than just hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // getString throws MissingResourceException for any key absent from this bundle, so each
        // key used below must exist there.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.okButton.setText(bundle.getString("ok"));
        // Each action button gets a listener built with this dialog. OK, Cancel and Help sit in
        // one flow panel at the bottom.
        this.okButton.addActionListener(new DistributionCreateOrUpdateListener(this));
        this.buttonPanel.add(this.okButton);

        this.cancelButton.setText(bundle.getString("cancel"));
        this.cancelButton.addActionListener(new DistributionCancelListener(this));
        this.buttonPanel.add(this.cancelButton);

        this.helpButton.setText(bundle.getString("help"));
        this.helpButton.addActionListener(new DistributionHelpListener(this));
        this.buttonPanel.add(this.helpButton);

        // The button bar sits at the bottom; the tabbed pane is added to the center at the end of
        // this method.
        getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);

        this.generalPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.generalPanel.setLayout(new BorderLayout());

        this.generalContentPanel.setLayout(new BorderLayout());

        this.generalHeaderPanel.setLayout(new BorderLayout());

        // Style 1 is bold in java.awt.Font; the same font is used for each tab's title label.
        this.distributionTitleLabel.setFont(new Font("Lucida Grande", 1, 13));
        this.distributionTitleLabel.setText(bundle.getString("CloudFront_Distribution"));
        this.generalHeaderPanel.add(this.distributionTitleLabel, BorderLayout.NORTH);

        this.descriptionTextArea.setColumns(20);
        this.descriptionTextArea.setRows(5);
        this.descriptionTextArea.setText(bundle.getString("CloudFront_is_a_web_service_for_content_delivery"));
        this.generalHeaderPanel.add(this.descriptionTextArea, BorderLayout.CENTER);
        this.generalHeaderPanel.add(this.generalSeparator, BorderLayout.SOUTH);

        this.generalContentPanel.add(this.generalHeaderPanel, BorderLayout.NORTH);

        this.generalFormPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Main")));
        this.generalFormPanel.setLayout(new GridBagLayout());

        // The general form is a GridBagLayout. Delivery method is on row 1, domain name and status
        // on row 2, comments on row 3, the CNAME list from row 4 spanning three rows, its buttons
        // on row 7, and the default root object on row 9.
        this.domainNameLabel.setText(bundle.getString("Domain_Name"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.generalFormPanel.add(this.domainNameLabel, gridBagConstraints);

        // Domain name and status are read-only. They are filled only in edit mode and hidden in
        // create mode.
        this.domainNameField.setEditable(false);
        this.domainNameField.setMaximumSize(new Dimension(300, 28));
        this.domainNameField.setPreferredSize(new Dimension(300, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1; 
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.generalFormPanel.add(this.domainNameField, gridBagConstraints);

        this.statusLabel.setText(bundle.getString("Status"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2; 
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.generalFormPanel.add(this.statusLabel, gridBagConstraints);

        this.statusField.setEditable(false);
        this.statusField.setPreferredSize(new Dimension(80, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3; 
        gridBagConstraints.gridy = 2;
        // RELATIVE width makes the status field the next-to-last cell in row 2.
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE; 
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.generalFormPanel.add(this.statusField, gridBagConstraints);

        this.commentsLabel.setText(bundle.getString("Comments"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0; 
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.generalFormPanel.add(this.commentsLabel, gridBagConstraints);

        this.commentField.setPreferredSize(new Dimension(300, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1; 
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3; 
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);

        this.generalFormPanel.add(this.commentField, gridBagConstraints);

        // Ticked by default, so a new distribution is enabled unless the user clears it; edit mode
        // overwrites it when a config is present.
        this.enableCheckBox.setSelected(true);
        this.enableCheckBox.setText(bundle.getString("Enable_Amazon_CloudFront_Distribution"));
        gridBagConstraints = new GridBagConstraints();
        // No gridx or gridy is set, so GridBagLayout places the checkbox by its relative defaults;
        // it spans four columns.
        gridBagConstraints.gridwidth = 4; 
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(9, 3, 9, 3);
        this.generalFormPanel.add(this.enableCheckBox, gridBagConstraints);

        this.cnameLabel.setText("CNAME");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0; 
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.generalFormPanel.add(this.cnameLabel, gridBagConstraints);

        this.cnamesScrollPane.setPreferredSize(new Dimension(300, 68));
        // The CNAME list displays trustedSignersModel, the model filled from config trusted
        // signers and read by getTrustedSigners.
        this.cnamesList.setModel(this.trustedSignersModel);
        this.cnamesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.cnamesList.setVisibleRowCount(4);
        this.cnamesScrollPane.setViewportView(this.cnamesList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1; 
        gridBagConstraints.gridy = 4;
        // Spans rows 4 to 6, leaving row 7 for the + and - buttons below it.
        gridBagConstraints.gridheight = 3; 
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.generalFormPanel.add(this.cnamesScrollPane, gridBagConstraints);

        this.deliveryMethodLabel.setText(bundle.getString("Delivery_Method"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0; 
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.generalFormPanel.add(this.deliveryMethodLabel, gridBagConstraints);

        this.deliveryMethodPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        this.distributionTypeGroup.add(this.downloadRadio);
        // Download is the default delivery method, so the logging panel starts visible. Both
        // radios share one ButtonGroup, so selecting one clears the other.
        this.downloadRadio.setSelected(true);
        this.downloadRadio.setText(bundle.getString("Download"));
        this.downloadRadio.addActionListener(new DistributionDownloadTypeListener(this));
        this.deliveryMethodPanel.add(this.downloadRadio);

        this.distributionTypeGroup.add(this.streamingRadio);
        this.streamingRadio.setText(bundle.getString("Streaming"));
        this.streamingRadio.addActionListener(new DistributionStreamingTypeListener(this));
        this.deliveryMethodPanel.add(this.streamingRadio);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1; 
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        this.generalFormPanel.add(this.deliveryMethodPanel, gridBagConstraints);

        this.rootObjectLabel.setText(bundle.getString("Default_root_object"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0; 
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.generalFormPanel.add(this.rootObjectLabel, gridBagConstraints);

        // The preferred width is narrow; the HORIZONTAL fill lets the layout stretch the field
        // across its cell.
        this.rootObjectField.setPreferredSize(new Dimension(11, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1; 
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.generalFormPanel.add(this.rootObjectField, gridBagConstraints);

        // The example text is the translated "e.g." followed by a literal file name.
        this.rootObjectExampleLabel.setText(StringUtil.tran("e.g.") + ", index.htm");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2; 
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.generalFormPanel.add(this.rootObjectExampleLabel, gridBagConstraints);

        this.cnameButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        this.addCnameButton.setText("+");
        this.addCnameButton.addActionListener(new DistributionAddCnameListener(this));
        this.cnameButtonsPanel.add(this.addCnameButton);

        this.deleteCnameButton.setText("-");
        this.deleteCnameButton.addActionListener(new DistributionRemoveCnameListener(this));
        this.cnameButtonsPanel.add(this.deleteCnameButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1; 
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        this.generalFormPanel.add(this.cnameButtonsPanel, gridBagConstraints);

        this.generalContentPanel.add(this.generalFormPanel, BorderLayout.CENTER);

        this.generalPanel.add(this.generalContentPanel, BorderLayout.CENTER);

        this.loggingContainer.setBorder(BorderFactory.createTitledBorder(bundle.getString("Logs")));
        this.loggingContainer.setLayout(new BorderLayout());
        // The logging container stays empty until initLoggingPanel adds the LoggingSettingsPanel
        // to its center.
        this.generalPanel.add(this.loggingContainer, BorderLayout.SOUTH);

        this.tabbedPane.addTab(
            bundle.getString("General"), this.generalPanel);

        this.originPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.originPanel.setLayout(new BorderLayout());

        this.originListPanel.setLayout(new BorderLayout());

        // The table uses originsModel directly, so rows added or changed through the model show
        // here.
        this.originsTable.setModel(this.originsModel);
        this.originsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.originsScrollPane.setViewportView(this.originsTable);
        this.originListPanel.add(this.originsScrollPane, BorderLayout.CENTER);

        this.originButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        this.addOriginButton.setText(bundle.getString("Add"));
        this.addOriginButton.addActionListener(new DistributionAddOriginListener(this));
        this.originButtonsPanel.add(this.addOriginButton);

        this.editOriginButton.setText(bundle.getString("Edit"));
        this.editOriginButton.addActionListener(new DistributionEditOriginListener(this));
        this.originButtonsPanel.add(this.editOriginButton);

        this.deleteOriginButton.setText(bundle.getString("Delete"));
        this.deleteOriginButton.addActionListener(new DistributionRemoveOriginListener(this));
        this.originButtonsPanel.add(this.deleteOriginButton);

        this.originListPanel.add(this.originButtonsPanel, BorderLayout.SOUTH);

        this.originPanel.add(this.originListPanel, BorderLayout.CENTER);

        this.originHeaderPanel.setLayout(new BorderLayout());
        this.originHeaderPanel.add(this.originSeparator, BorderLayout.SOUTH);

        this.originTopPanel.setLayout(new BorderLayout());
        this.originHeaderPanel.add(this.originTopPanel, BorderLayout.CENTER);

        this.originLabel.setFont(new Font("Lucida Grande", 1, 13));
        this.originLabel.setText(bundle.getString("Origin"));
        this.originHeaderPanel.add(this.originLabel, BorderLayout.NORTH);

        this.originDescription.setColumns(20);
        this.originDescription.setRows(5);
        this.originDescription.setText(bundle.getString("Origin_can_be_either_an_Amazon_S3_bucket_or_a_web_server"));
        this.originHeaderPanel.add(this.originDescription, BorderLayout.CENTER);

        this.originPanel.add(this.originHeaderPanel, BorderLayout.NORTH);

        this.tabbedPane.addTab(
            bundle.getString("Origin"), this.originPanel);

        this.cacheBehaviorsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.cacheBehaviorsPanel.setLayout(new BorderLayout());

        this.cacheBehaviorsListPanel.setLayout(new BorderLayout());

        // The behaviors table shows behaviorsModel, whose last row saveFields and loadDistribution
        // use for trusted signers.
        this.cacheBehaviorsTable.setModel(this.behaviorsModel);
        this.cacheBehaviorsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.cacheBehaviorsScrollPane.setViewportView(this.cacheBehaviorsTable);
        this.cacheBehaviorsListPanel.add(this.cacheBehaviorsScrollPane, BorderLayout.CENTER);

        this.cacheBehaviorsButtonBar.setLayout(new BorderLayout());

        this.addCacheBehaviorButton.setText(bundle.getString("Add"));
        this.addCacheBehaviorButton.addActionListener(new DistributionAddCacheBehaviorListener(this));
        this.cacheBehaviorsLeftButtons.add(this.addCacheBehaviorButton);

        this.editCacheBehaviorButton.setText(bundle.getString("Edit"));
        this.editCacheBehaviorButton.addActionListener(new DistributionEditCacheBehaviorListener(this));
        this.cacheBehaviorsLeftButtons.add(this.editCacheBehaviorButton);

        this.deleteCacheBehaviorButton.setText(bundle.getString("Delete"));
        this.deleteCacheBehaviorButton.addActionListener(new DistributionRemoveCacheBehaviorListener(this));
        this.cacheBehaviorsLeftButtons.add(this.deleteCacheBehaviorButton);

        this.cacheBehaviorsButtonBar.add(this.cacheBehaviorsLeftButtons, BorderLayout.WEST);

        this.moveUpButton.setText(bundle.getString("Move_Up"));
        this.moveUpButton.addActionListener(new DistributionMoveCacheBehaviorUpListener(this));
        this.cacheBehaviorsRightButtons.add(this.moveUpButton);

        this.moveDownButton.setText(bundle.getString("Move_Down"));
        this.moveDownButton.addActionListener(new DistributionMoveCacheBehaviorDownListener(this));
        this.cacheBehaviorsRightButtons.add(this.moveDownButton);

        this.cacheBehaviorsButtonBar.add(this.cacheBehaviorsRightButtons, BorderLayout.EAST);

        // Add, Edit and Delete sit on the left of the bar, Move Up and Move Down on the right. Row
        // order matters because the last row carries the trusted signers.
        this.cacheBehaviorsListPanel.add(this.cacheBehaviorsButtonBar, BorderLayout.PAGE_END);
        this.cacheBehaviorsListPanel.add(this.cacheBehaviorsSeparator, BorderLayout.PAGE_START);

        this.cacheBehaviorsPanel.add(this.cacheBehaviorsListPanel, BorderLayout.CENTER);

        this.cacheBehaviorHeaderPanel.setLayout(new BorderLayout());

        this.cacheBehaviorLabel.setFont(new Font("Lucida Grande", 1, 13));
        this.cacheBehaviorLabel.setText(bundle.getString("Cache_Behavior"));
        this.cacheBehaviorHeaderPanel.add(this.cacheBehaviorLabel, BorderLayout.CENTER);

        this.cacheBehaviorDescription.setColumns(20);
        this.cacheBehaviorDescription.setRows(5);
        this.cacheBehaviorDescription.setText(bundle.getString("A_cache_behavior_lets_you_configure_a_variety_of_CloudFront_functionality"));
        this.cacheBehaviorHeaderPanel.add(this.cacheBehaviorDescription, BorderLayout.PAGE_END);

        this.cacheBehaviorsPanel.add(this.cacheBehaviorHeaderPanel, BorderLayout.NORTH);

        this.tabbedPane.addTab(
            bundle.getString("Cache_Behavior"), this.cacheBehaviorsPanel);

        this.privatePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.privatePanel.setLayout(new BorderLayout());

        this.privateCenterPanel.setLayout(new BorderLayout());

        // loadDistribution sets this checkbox from whether the S3 origin has an identity.
        this.privateCheckBox.setText(bundle.getString("Enable_Private_Distribution"));
        this.privateCheckBox.addActionListener(new DistributionPrivateContentToggleListener(this));
        this.privateCenterPanel.add(this.privateCheckBox, BorderLayout.NORTH);

        this.trustedSignersPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Trusted_Signers")));
        this.trustedSignersPanel.setPreferredSize(new Dimension(390, 200));
        this.trustedSignersPanel.setLayout(new GridBagLayout());

        this.addSignerButton.setText("+");
        this.addSignerButton.addActionListener(new DistributionAddTrustedSignerListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0; 
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        this.trustedSignersPanel.add(this.addSignerButton, gridBagConstraints);

        this.deleteSignerButton.setText("-");
        this.deleteSignerButton.addActionListener(new DistributionRemoveTrustedSignerListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1; 
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.trustedSignersPanel.add(this.deleteSignerButton, gridBagConstraints);

        this.trustedSignersScrollPane.setPreferredSize(new Dimension(400, 82));
        // A fresh model, separate from trustedSignersModel. saveFields and loadDistribution cast
        // it back to DefaultListModel, so it must stay that type.
        this.trustedSignersList.setModel(new DefaultListModel());
        this.trustedSignersList.setVisibleRowCount(5);
        this.trustedSignersScrollPane.setViewportView(this.trustedSignersList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0; 
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3; 
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 6, 6, 6);
        this.trustedSignersPanel.add(this.trustedSignersScrollPane, gridBagConstraints);

        // Ticked by default, so saveFields adds "self" unless the user clears it; loadDistribution
        // resets it from the last behavior.
        this.addSelfSignerCheckBox.setSelected(true);
        this.addSelfSignerCheckBox.setText(bundle.getString("Add_Myself_as_a_Trusted_Signer"));
        this.addSelfSignerCheckBox.addActionListener(new DistributionSelfSignerToggleListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3; 
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 3, 6);
        this.trustedSignersPanel.add(this.addSelfSignerCheckBox, gridBagConstraints);

        this.privateCenterPanel.add(this.trustedSignersPanel, BorderLayout.SOUTH);

        this.signersPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Origin_Access_Identity")));
        this.signersPanel.setPreferredSize(new Dimension(390, 180));
        this.signersPanel.setLayout(new GridBagLayout());

        this.idLabel.setText(bundle.getString("ID"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        this.signersPanel.add(this.idLabel, gridBagConstraints);

        // The combo starts empty; loadDistribution may add the origin's identity id to it.
        this.originAccessIdentityCombo.setPreferredSize(new Dimension(400, 22));
        this.originAccessIdentityCombo.addActionListener(new DistributionOriginAccessIdentitySelectionListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        this.signersPanel.add(this.originAccessIdentityCombo, gridBagConstraints);
        
        this.canonicalUserIdLabel.setText(bundle.getString("S3_Canonical_User_ID"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0; 
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        this.signersPanel.add(this.canonicalUserIdLabel, gridBagConstraints);

        // The canonical id and comment fields are display-only, filled from the identity found in
        // the site headers.
        this.originCanonicalIdField.setEditable(false);
        this.originCanonicalIdField.setPreferredSize(new Dimension(400, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1; 
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        this.signersPanel.add(this.originCanonicalIdField, gridBagConstraints);

        this.originAccessIdentityCommentLabel.setText(bundle.getString("Comment"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0; 
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        this.signersPanel.add(this.originAccessIdentityCommentLabel, gridBagConstraints);

        this.originCommentField.setEditable(false);
        this.originCommentField.setPreferredSize(new Dimension(400, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1; 
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        this.signersPanel.add(this.originCommentField, gridBagConstraints);

        this.privateCenterPanel.add(this.signersPanel, BorderLayout.CENTER);

        this.privatePanel.add(this.privateCenterPanel, BorderLayout.CENTER);

        this.privateTopPanel.setLayout(new BorderLayout());

        this.privateTitleLabel.setFont(new Font("Lucida Grande", 1, 13));
        this.privateTitleLabel.setText(bundle.getString("Private_Distribution"));
        this.privateTopPanel.add(this.privateTitleLabel, BorderLayout.NORTH);

        this.privateDescription.setColumns(20);
        this.privateDescription.setRows(5);
        this.privateDescription.setText(bundle.getString("This_private_distribution_wizard_helps_to_create_a_default_private_distribution"));
        this.privateTopPanel.add(this.privateDescription, BorderLayout.CENTER);

        this.privateTopPanel.add(this.privateSeparator, BorderLayout.SOUTH);

        this.privatePanel.add(this.privateTopPanel, BorderLayout.PAGE_START);

        this.tabbedPane.addTab(
            bundle.getString("Private_Content"), this.privatePanel);

        // The tabbed pane fills the center above the button bar.
        getContentPane().add(this.tabbedPane, BorderLayout.CENTER);

        // pack computes a preferred size, which the constructor then replaces with setSize.
        pack();
    }                     


}
