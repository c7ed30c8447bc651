/*
 * Modal editor for one bucket's JSON access policy. The constructor builds the widgets in
 * initComponents, installs a styled PolicyDocument, shows the given policy pretty-printed, and
 * adds a popup menu for line navigation and reformatting. The buttons delegate to ValidateAction,
 * SaveAction (which saves on a background SaveTask), CancelAction and HelpAction, and
 * CaretUpdateListener keeps the caret readout current. Those classes share state with this dialog
 * through its package-visible fields: policyEditor for the text, statusLabel and positionLabel for
 * feedback, and bucketName, session and credentials for the save.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.border.SoftBevelBorder;

import resources.bundle.StringUtil;

public final class BucketPolicyDialog extends JDialog {

    /**
     * Read by SaveTask as the bucket passed to setBucketPolicy or deleteBucketPolicy, and shown in
     * the head label.
     */
    String bucketName = null;
    private String policyText = null;

    /**
     * SaveTask passes session and credentials to FtpSession.openSession when saving; this class
     * only stores them.
     */
    FtpFile session = null;
    Cancelable credentials = null;

    private JPopupMenu popupMenu = new JPopupMenu();

    /**
     * Modal because the super call passes true, so the caller's setVisible blocks until Cancel,
     * the close box or a successful save disposes the dialog.
     */
    public BucketPolicyDialog(Frame frame, String bucketName, String policyText, FtpFile session, Cancelable credentials) {
        super(frame, StringUtil.tran("Bucket Policy"), true);
        this.bucketName = bucketName;
        this.policyText = policyText;
        this.session = session;
        this.credentials = credentials;

        // Must run first, because it creates policyEditor, headLabel, statusLabel and
        // samplesLabel, which every following line uses.
        initComponents();

        // The document is swapped before any setText, so the policy text lands in the
        // PolicyDocument with DEFAULT_STYLE instead of the pane's default document.
        PolicyDocument policyDocument = new PolicyDocument();
        policyDocument.setStyles(PolicyDocument.DEFAULT_STYLE);
        this.policyEditor.setStyledDocument(policyDocument);

        // Replaces the "Head" placeholder set in initComponents with the localized heading
        // formatted with the bucket name.
        this.headLabel.setText(StringUtil.format("Bucket_policy_for_bucket", new Object[]{bucketName}));

        // Pretty-print the existing policy; fall back to the raw text if it cannot be parsed
        if ((policyText != null) && (!policyText.trim().equals("")))
            try {
                // Skipped for null or blank text, which leaves the editor empty; saving it empty
                // later makes SaveTask offer to delete the policy.
                String formatted = JsonFormatter.format(policyText);
                this.policyEditor.setText(formatted);
            } catch (IOException e) {
                // The user still gets the unformatted text to correct, with the parse error in the
                // status bar.
                this.statusLabel.setText(e.getMessage());
                this.policyEditor.setText(policyText);
            }

        // Makes the blue samples label act as a link to the sample policy documentation.
        this.samplesLabel.addMouseListener(new LinkMouseListener(this.samplesLabel, 1, "http://docs.amazonwebservices.com/AmazonS3/latest/dev/index.html?AccessPolicyLanguage_UseCases_s3_a.html"));

        // Both menu entries act on policyEditor: jump to a numbered line, then reformat the JSON.
        this.popupMenu.add(new NavigateToLineAction(this));

        this.popupMenu.add(new FormatAction(this));

        this.policyEditor.add(this.popupMenu);
        this.policyEditor.setComponentPopupMenu(this.popupMenu);

        // Applied after the pack() in initComponents, so these fixed pixels replace the packed
        // size; centering comes last so it uses the final size.
        setSize(600, 560);

        WindowUtil.centerOver(frame, this);
    }

    /**
     * Creates every widget before laying any out; the South area holds the buttons above the
     * status bar, and the Center area holds the header above the editor.
     */
    private void initComponents() {
        this.bottomPanel = new JPanel();
        this.statusPanel = new JPanel();
        this.positionLabel = new JLabel();
        this.statusLabel = new JLabel();
       
        this.buttonPanel = new JPanel();
        this.validateButton = new JButton();
        this.saveButton = new JButton();
        this.cancelButton = new JButton();
        this.helpButton = new JButton();
        this.mainPanel = new JPanel();
        this.editorPanel = new JPanel();
        this.headLabel = new JLabel();
        this.editorScrollPane = new JScrollPane();
        this.policyEditor = new JTextPane();
        this.samplesLabel = new JLabel();
        this.headerPanel = new JPanel();
        this.separator = new JSeparator();
        this.descriptionPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.descriptionArea = new DescriptionArea();

        // 2 is WindowConstants.DISPOSE_ON_CLOSE: the close box disposes the dialog without saving,
        // like Cancel.
        setDefaultCloseOperation(2);

        this.bottomPanel.setLayout(new BorderLayout());

        // Bevel type 1 is BevelBorder.LOWERED, giving the status bar a sunken edge.
        this.statusPanel.setBorder(new SoftBevelBorder(1));
        this.statusPanel.setLayout(new BorderLayout());

        // Initial caret readout as line | column; CaretUpdateListener rewrites it in the same
        // format.
        this.positionLabel.setText("1 | 1");
        this.statusPanel.add(this.positionLabel, "East");

        this.statusPanel.add(this.statusLabel, "Center");

        this.bottomPanel.add(this.statusPanel, "South");

        // getString throws MissingResourceException for an absent key, which would abort
        // construction of the dialog.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");

        this.validateButton.setText(bundle.getString("Validate"));

        // Validate only parses the text; it neither saves nor closes the dialog.
        this.validateButton.addActionListener(new ValidateAction(this));

        this.buttonPanel.add(this.validateButton);

        this.saveButton.setText(bundle.getString("Save"));

        // The save itself runs on a separate thread through SaveTask, so the event thread is not
        // held by the request.
        this.saveButton.addActionListener(new SaveAction(this));

        this.buttonPanel.add(this.saveButton);

        this.cancelButton.setText(bundle.getString("cancel"));

        this.cancelButton.addActionListener(new CancelAction(this));

        this.buttonPanel.add(this.cancelButton);

        this.helpButton.setText(bundle.getString("help"));

        this.helpButton.addActionListener(new HelpAction(this));

        this.buttonPanel.add(this.helpButton);

        this.bottomPanel.add(this.buttonPanel, "North");

        getContentPane().add(this.bottomPanel, "South");

        this.mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.mainPanel.setLayout(new BorderLayout());

        this.editorPanel.setLayout(new BorderLayout());

        this.headLabel.setText("Head");
        this.headLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 5, 3));
        this.editorPanel.add(this.headLabel, "North");

        // The listener belongs to the text pane, not the document, so it keeps firing after the
        // constructor installs the PolicyDocument.
        this.policyEditor.addCaretListener(new CaretUpdateListener(this));
        this.editorScrollPane.setViewportView(this.policyEditor);

        this.editorPanel.add(this.editorScrollPane, "Center");

        this.samplesLabel.setForeground(Color.blue);
        this.samplesLabel.setText(bundle.getString("Sample_Bucket_Policies"));

        // "Last" is BorderLayout.PAGE_END, placing the samples link below the editor.
        this.editorPanel.add(this.samplesLabel, "Last");

        this.mainPanel.add(this.editorPanel, "Center");

        this.headerPanel.setLayout(new BorderLayout());
        this.headerPanel.add(this.separator, "South");

        this.descriptionPanel.setLayout(new BorderLayout());

        // Style 1 is Font.BOLD.
        this.titleLabel.setFont(new Font("Lucida Grande", 1, 13));
        this.titleLabel.setText(bundle.getString("Bucket_Policy"));
        this.descriptionPanel.add(this.titleLabel, "North");

        this.descriptionArea.setColumns(20);
        this.descriptionArea.setRows(5);
        this.descriptionArea.setText(bundle.getString("Bucket_policies_define_access_rights_for_Amazon_S3_resources"));
        this.descriptionPanel.add(this.descriptionArea, "Center");

        this.headerPanel.add(this.descriptionPanel, "Center");

        this.mainPanel.add(this.headerPanel, "North");

        getContentPane().add(this.mainPanel, "Center");

        pack();
    }

    private JButton cancelButton;

    private JButton helpButton;
    private JButton saveButton;
    private JButton validateButton;
    JLabel positionLabel;
    private JLabel headLabel;
    private JLabel samplesLabel;
    JLabel statusLabel;
    private JLabel titleLabel;
    private DescriptionArea descriptionArea;
    private JPanel bottomPanel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JPanel editorPanel;
    private JPanel headerPanel;
    private JPanel statusPanel;
    private JPanel descriptionPanel;
    private JScrollPane editorScrollPane;
    private JSeparator separator;
    /**
     * Package-visible so the action, task and listener classes can read the text and write it
     * back.
     */
    JTextPane policyEditor;
}
