package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.security.EncryptionUtil;

import resources.bundle.StringUtil;

public class UrlGeneratorDialog extends JDialog
{
    static Log log = LogFactory.getLog(UrlGeneratorDialog.class);
    
    /**
     * Markers put in front of combo entries so later code can tell what kind of host was picked: a
     * public distribution domain or CNAME, the storage origin, or a private domain that needs
     * signing. The first two end in a space and the private marker does not, so stripPrefix
     * returns the text right after whichever marker matched.
     */
    static String domainPrefix = "<Domain Name> ";
    static String originPrefix = "<Origin> ";
    static String privatePrefix = "<Private Domain>";

    /**
     * Files whose links are generated, in output order. Several methods read get(0) without a
     * check, so the list must hold at least one element, and its first entry's site sets the
     * dialog's mode for all of them.
     */
    List urlList;
    /**
     * Distribution entries kept in the site's cookie map under the bucket's host name; stays null
     * when the first file is not on an S3 site, has no bucket, or nothing is stored under that
     * key.
     */
    List s3Urls;
    /**
     * Holds the signing policies shown in policyCombo; generateOutput reads the section at the
     * combo's selected index, so combo order must match this table's row order.
     */
    private ResourceTableModel policyTable = new ResourceTableModel();
    /**
     * Maps a private key file path to its DER key bytes, so each key file is read and converted
     * only once per dialog.
     */
    private Hashtable keyBytesCache = new Hashtable();

    public UrlGeneratorDialog(Frame owner, List urlList)
    {
        // The third argument makes the dialog modal, so the owner frame is blocked until it
        // closes.
        super(owner, StringUtil.tran("URL"), true);
        this.urlList = urlList;

        // Only the first file is used to find the bucket and its stored distributions; the other
        // files are assumed to share that context.
        RemoteFile firstUrlFile = (RemoteFile) urlList.get(0);
        if(firstUrlFile.hasSite()) {
            Site site = (Site) firstUrlFile.getSite();
            if(site != null && site.isS3()) {
                String bucketName = S3FileSystem2.getBucketName(firstUrlFile.getPath());
                if(bucketName != null) {
                    // The cookie key is the bucket name plus the storage host suffix, e.g. bucket
                    // "media" gives "media.s3.amazonaws.com"; a missing entry leaves s3Urls null,
                    // which fillDistributionCombos checks for.
                    this.s3Urls = (List) site.getCookies().get(bucketName + ".s3.amazonaws.com");
                }
            }
        }
        
        initComponents();
        // All protocol buttons and the policy controls start hidden; the switch below shows only
        // the ones the first file's site supports, and fillDistributionCombos can reveal RTMP and
        // HTML later.
        httpButton.setVisible(false);
        httpsButton.setVisible(false);
        htmlButton.setVisible(false);
        rtmpButton.setVisible(false);
        ftpButton.setVisible(false);
        setPolicyControlsVisible(false);
        
        // Default expiry is two weeks ahead: 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms, which
        // still fits in an int, so the int product does not overflow before it is added to the
        // long.
        long expires = System.currentTimeMillis() + (14 * 24 * 60 * 60 * 1000);
        Date expirationDate = new Date(expires);
        expirationSpinner.setValue(expirationDate);
        
        RemoteFile firstFile = (RemoteFile) urlList.get(0);
        // A file with no site can only be shown as a path, so the path mode is chosen.
        if(!firstFile.hasSite()) {
            pathButton.setSelected(true);
        }
        else {
            Site site = (Site) firstFile.getSite();
            switch (site.getProtocol()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    ftpButton.setVisible(true);
                    httpButton.setVisible(true);
                    httpsButton.setVisible(true);
                    // A blank or whitespace-only site path leaves the root directory field as it
                    // is.
                    if(site.getPath() != null && !site.getPath().trim().equals("")) {
                        rootDirField.setText(site.getPath().trim());
                    }
                    break;
                case 8:
                case 9: {
                    ftpButton.setVisible(true);
                    httpButton.setVisible(true);
                    httpsButton.setVisible(true);
                    ConfigFetchThread thread = new ConfigFetchThread(this);
                    thread.start();
                    break;
                }
                default:
                    break;
            }
            
            String host = site.getHost();
            if(host != null && !host.equals("")) {
                host = host.toLowerCase();
                if (host.startsWith("ftp.")) {
                    host = "www." + host.substring("ftp.".length());
                }
                // When the domain name does not occur in the host, i is -1 and the whole host is
                // kept.
                int i = host.indexOf(site.getDomainName());
                if(i >= 0) {
                    host = host.substring(0, i);
                }
                originCombo.addItem(originPrefix + host);
            }
            // The alternate host goes into all three host combos with the domain marker, so it can
            // be chosen whichever combo the current mode shows.
            if(site.getAlternateHost() != null && !site.getAlternateHost().equals("")) {
                String dns = domainPrefix + site.getAlternateHost();
                originCombo.addItem(dns);
                cnameCombo.addItem(dns);
                urlCombo.addItem(dns);
            }
        }
        // Fixes which inputs are visible for the starting mode and fills the output area once
        // before the dialog is shown.
        updateControls();
        
        // Overrides the size that pack gave in initComponents.
        setSize(560, 500);
    }
    
    /**
     * Returns the text after the first marker that matches, e.g. "<Domain Name> cdn.example.com"
     * gives "cdn.example.com". Text with none of the three markers, such as a host the user typed,
     * gives null, and callers must handle that.
     */
    static private String stripPrefix(String str) {
        String strippedStr = null;
        if(str.startsWith(domainPrefix)) {
            strippedStr = str.substring(domainPrefix.length());
        }
        else if(str.startsWith(originPrefix)) {
            strippedStr = str.substring(originPrefix.length());
        }
        else if(str.startsWith(privatePrefix)) {
            strippedStr = str.substring(privatePrefix.length());
        }
        return strippedStr;
    }

    /**
     * Reads the combo editors' current text rather than the selected item, so a typed host that
     * starts with the private marker also counts. HTTP and HTTPS look at the CNAME combo, and RTMP
     * and HTML look at the URL combo, matching the combo updateControls shows for each mode.
     */
    final boolean isSigningRequired() {
        boolean isSigningRequired = false;

        if(((httpButton.isSelected() || httpsButton.isSelected())
           && cnameCombo.getEditor().getItem().toString().startsWith(privatePrefix))
           || 
           ((rtmpButton.isSelected() || htmlButton.isSelected()) 
           && urlCombo.getEditor().getItem().toString().startsWith(privatePrefix))
          ) {
            isSigningRequired = true;
        }
        return isSigningRequired;
    }
    
    /**
     * Clears and reloads the policy table from the policy store, then rebuilds the combo with
     * column 0 of each row, so combo index i refers to row i. Within this class only
     * configurePolicies calls it; until then the combo stays empty and signing shows the "specify
     * a policy" error.
     */
    final void refreshPolicies() {
        policyTable.resetParameterSet();
        policyTable.loadParameters(AppPaths.getPolicy());
        policyCombo.removeAllItems();
        // The combo is made non-editable so only loaded policies can be picked and the selected
        // index always points into the table.
        policyCombo.setEditable(false);
        for (int i = 0; i < policyTable.getRowCount(); i++) {
            policyCombo.addItem(policyTable.getValueAt(i, 0));
        }
    }
    
    /**
     * Sets visibility and enabled state for each mode. The origin, CNAME and URL combos share one
     * grid cell, so each branch leaves at most one of them visible. Path mode shows the credential
     * boxes but disables them, while FTP enables them. HTTP and HTTPS differ for S3 sites, which
     * get expiry, BitTorrent and the CNAME combo, and for other sites, which get the root
     * directory, user name and origin combo.
     */
    final void updateControls() {
        RemoteFile firstFile = (RemoteFile) urlList.get(0);
        Site site = null;
        if(firstFile.hasSite()) {
            site = (Site) firstFile.getSite();
        }
        if(pathButton.isSelected()) {
            expirationBox.setVisible(false);
            expirationSpinner.setVisible(false);
            bitTorrentBox.setVisible(false);
            cnameCombo.setVisible(false);
            urlCombo.setVisible(false);
            rootDirLabel.setVisible(false);
            rootDirField.setVisible(false);
            
            cnameLabel.setVisible(true);
            originCombo.setVisible(true);
            originCombo.setEnabled(false);
            usernameBox.setVisible(true);
            usernameBox.setEnabled(false);
            passwordBox.setVisible(true);
            passwordBox.setEnabled(false);
            passwordField.setVisible(true);
            passwordField.setEnabled(false);
            // Opening a link in the browser is allowed only in HTTP and HTTPS modes.
            openLinkButton.setEnabled(false);
        }
        else if(ftpButton.isSelected()) {
            expirationBox.setVisible(false);
            expirationSpinner.setVisible(false);
            bitTorrentBox.setVisible(false);
            cnameCombo.setVisible(false);
            urlCombo.setVisible(false);
            rootDirLabel.setVisible(false);
            rootDirField.setVisible(false);
            
            cnameLabel.setVisible(true);
            originCombo.setVisible(true);
            originCombo.setEnabled(false);
            usernameBox.setVisible(true);
            usernameBox.setEnabled(true);
            passwordBox.setVisible(true);
            passwordBox.setEnabled(true);
            passwordField.setVisible(true);
            passwordField.setEnabled(true);
            openLinkButton.setEnabled(false);
        }
        else if(httpButton.isSelected() || httpsButton.isSelected()) {
            if(site != null && site.isS3()) {
                expirationBox.setVisible(true);
                expirationBox.setEnabled(true);
                expirationSpinner.setVisible(true);
                expirationSpinner.setEnabled(true);
                bitTorrentBox.setVisible(true);
                bitTorrentBox.setEnabled(true);
                rootDirLabel.setVisible(false);
                rootDirField.setVisible(false);
                usernameBox.setVisible(false);
                passwordBox.setVisible(false);
                passwordField.setVisible(false);
                originCombo.setVisible(false);
                urlCombo.setVisible(false);
                cnameCombo.setVisible(true);
            }
            else { // non-S3 site, http or https selected
                expirationBox.setVisible(false);
                expirationSpinner.setVisible(false);
                bitTorrentBox.setVisible(false);
                rootDirLabel.setVisible(true);
                rootDirField.setVisible(true);
                usernameBox.setVisible(true);
                usernameBox.setEnabled(true);
                passwordBox.setVisible(false);
                passwordField.setVisible(false);
                originCombo.setVisible(true);
                originCombo.setEnabled(true);
                urlCombo.setVisible(false);
                cnameCombo.setVisible(false);
            }
            cnameLabel.setVisible(true);
            openLinkButton.setEnabled(true);
        }
        else if(rtmpButton.isSelected() || htmlButton.isSelected()) {
            expirationBox.setVisible(true);
            expirationBox.setEnabled(true);
            expirationSpinner.setVisible(true);
            expirationSpinner.setEnabled(true);
            bitTorrentBox.setVisible(true);
            // BitTorrent stays visible but disabled for RTMP and HTML, since generateOutput reads
            // that box only in the HTTP and HTTPS branch.
            bitTorrentBox.setEnabled(false);
            originCombo.setVisible(false);
            cnameCombo.setVisible(false);
            urlCombo.setVisible(true);
            cnameLabel.setVisible(true);
            rootDirLabel.setVisible(false);
            rootDirField.setVisible(false);
            usernameBox.setVisible(false);
            passwordBox.setVisible(false);
            passwordField.setVisible(false);
            openLinkButton.setEnabled(false);
        }
        // Runs after the branches above, so the policy controls follow the combo that is visible
        // now, and the output is rebuilt to match the new mode.
        setPolicyControlsVisible(isSigningRequired());
        generateOutput();
    }

    /**
     * Returns cached bytes when present. Otherwise opens the file, converts its PEM-encoded RSA
     * key to DER with EncryptionUtil and caches the result. On a missing or unreadable file it
     * shows an error dialog and returns null, and nothing is cached, so the next call tries the
     * file again and shows the error again.
     */
    private byte[] readKeyBytes(String path) {
        byte[] keyBytes = (byte[]) keyBytesCache.get(path);
        if(keyBytes != null) {
            return keyBytes; // Found in cache
        }
        try {
            RemoteFile f = RemoteFile.fromPath(path);
            keyBytes = EncryptionUtil.convertRsaPemToDer(f.openInputStream());
            keyBytesCache.put(path, keyBytes);
        }
        catch (FileNotFoundException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), StringUtil.tran("Error"),  
                    JOptionPane.ERROR_MESSAGE);
        }
        catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), StringUtil.tran("Error"),  
                    JOptionPane.ERROR_MESSAGE);
        }
        return keyBytes;
    }
    
    private String buildUrl(int protocol, RemoteFile remoteFile, String cname) {
        String url = null;

        String cnameStr = stripPrefix(cname);
        if(cnameStr == null) {
            cnameStr = "domain.name";
        }
        // A path with no object key, such as the bucket itself, gives an empty key, so the URL
        // ends at "/".
        String keyStr = S3FileSystem2.getObjectKey(remoteFile.getPath());
        if(keyStr == null) {
            keyStr = "";
        }        
        switch(protocol) {
            case 1: {
                url = "http://" + cnameStr + "/" + keyStr;
                break;
            }
            case 2: {
                url = "https://" + cnameStr + "/" + keyStr;
                break;
            }
            case 3: {
                url = "rtmp://" + cnameStr + "/cfx/st/" + keyStr;
                break;
            }
            default: {
                break;
            }
        }
        return url;
    }

    /**
     * Signs baseUrl with the policy's key pair. A canned policy passes only the expiry date, while
     * a custom policy first builds a JSON policy from its resource path, the expiry and an
     * optional CIDR range. Each failure path shows an error dialog and returns null: an unreadable
     * key, a signer error, or an unknown policy subtype. Callers treat null as "no line for this
     * file".
     */
    private String signUrl(String baseUrl, Policy3 policy, Date expires) {
        String url = null;

        if("Canned Policy".equals(policy.getSubType())) {
            // A null key means readKeyBytes has already reported the error, so signing is skipped
            // and null is returned.
            byte[] keyBytes = readKeyBytes(policy.getPrivateKeyFile());
            
            try {
                if(keyBytes != null) {
                    url = CloudFrontSigner.createSignedUrl(baseUrl, policy.getKeyPairId().trim(), keyBytes, expires);
                }
            } catch (CloudServiceException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), StringUtil.tran("Error"),  
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        else if("Custom Policy".equals(policy.getSubType())) {
            byte[] keyBytes = readKeyBytes(policy.getPrivateKeyFile());
            
            try {
                if(keyBytes != null) {
                    String limitToCIDR = policy.getLimitToIpAddressCIDR();
                    // A CIDR made only of whitespace is treated as absent, so the custom policy
                    // gets no IP restriction instead of an empty one.
                    if(limitToCIDR != null && limitToCIDR.trim().equals("")) {
                        limitToCIDR = null;
                    }

                    String jsonPolicy = CloudFrontSigner.buildCustomPolicy(
                        policy.getResourcePath(), 
                        expires,
                        limitToCIDR, 
                        null);

                    url = CloudFrontSigner.createSignedUrl(baseUrl, policy.getKeyPairId().trim(), 
                        keyBytes, jsonPolicy);
                }
            } catch (CloudServiceException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), StringUtil.tran("Error"),  
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        else {
            JOptionPane.showMessageDialog(this, StringUtil.tran("Unknown policy type"), StringUtil.tran("Error"), 
                    JOptionPane.ERROR_MESSAGE);
        }
        return url;
    }
    
    // Protocols: 0 FTP, 1 HTTP, 2 HTTPS, 3 RTMP, 4 HTML, 5 path
    final void generateOutput() {
        // If no protocol button is selected, the code stays 0 and the FTP branch is used.
        int protocol = 0;
        boolean useExpiration = false;
        Date expirationDate = null;
        // Every option is read once before the loop, so all files in one run use the same mode,
        // expiry and BitTorrent setting.
        boolean isBitTorrent = bitTorrentBox.isSelected();

        StringBuffer sb = new StringBuffer();
        if(ftpButton.isSelected())  {
            protocol = 0;
        }
        else if(httpButton.isSelected()) {
            protocol = 1;
        }
        else if(httpsButton.isSelected()) {
            protocol = 2;
        }
        else if(rtmpButton.isSelected()) {
            protocol = 3;
        }
        else if(htmlButton.isSelected()) {
            protocol = 4;
        }
        else if(pathButton.isSelected()) {
            protocol = 5;
        }

        // With the expiry box unchecked, expirationDate stays null; RTMP and HTML signing still
        // pass that null to signUrl.
        if(expirationBox.isSelected()) {
            useExpiration = true;
            expirationDate = (Date) expirationSpinner.getValue();
        }
        
        S3FileSystem2 fs2 = null;
        // The first file decides whether an S3 session is opened, and one session, with its S3
        // client, serves every file in the list.
        RemoteFile remoteFile = (RemoteFile) urlList.get(0);
        FtpSession session = null;
        if(remoteFile.hasSite() && ((Site) remoteFile.getSite()).isS3())
        {
            // Unlocked in the finally block below
            session = FtpSession.openSession((FtpFile) remoteFile, null);
            // When no session can be opened nothing is generated and the output area keeps its
            // previous text.
            if(session == null) {
                return;
            }
            // fs2 stays null for non-S3 first files; the expiring-link and BitTorrent branches
            // check it and leave s null without it.
            fs2 = (S3FileSystem2) session.getClient();
        }
        
        try
        {
            for(int i = 0; i < urlList.size(); i++ ) {
                remoteFile = (RemoteFile) urlList.get(i);
                String s = null;
                if(remoteFile.hasSite()) {
                    Site site = (Site) remoteFile.getSite();
                    if(site.isS3()) {
                        switch(protocol) {
                            case 5: { 
                                s = remoteFile.getPath();
                                break;
                            }
                            case 0: {
                                s = buildServerUrl(site, remoteFile); 
                                break;
                            }
                            case 1: 
                            case 2: {
                                // The typed or selected CNAME text decides the signing mode and,
                                // without a private marker, which host the pre-signed URL is built
                                // for.
                                String cname = cnameCombo.getEditor().getItem().toString();
                                s = null;
                                if(useExpiration) {
                                    Color panelBackground = cnameCombo.getBackground();
                                    // A spinner with no date marks the spinner with the error
                                    // color and leaves the whole method. The return is inside the
                                    // try, so the finally block still unlocks the session, but
                                    // files already built are not shown.
                                    if(expirationDate == null) {
                                        expirationSpinner.setBackground(AppContext.errorColor);
                                        return;
                                    }
                                    else {
                                        expirationSpinner.setBackground(panelBackground);
                                        if(fs2 != null) {
                                            // A private-marked host uses a key-pair policy.
                                            // Otherwise the S3 client makes a pre-signed URL: for
                                            // a domain-marked host it uses the stripped host name
                                            // and passes true, and for an origin-marked host it
                                            // uses the bucket from the path and passes false.
                                            if(isSigningRequired()) {
                                                // The index check keeps get() inside the policy
                                                // sections; with no policy chosen, an error dialog
                                                // is shown and this file gets no line.
                                                if(policyCombo.getSelectedIndex() >= 0 && 
                                                   policyTable.getRowCount() > policyCombo.getSelectedIndex()) {
                                                    Policy3 policy = (Policy3) policyTable.getParameterSet()
                                                            .getSections().get(policyCombo.getSelectedIndex());
                                                    String baseUrl = buildUrl(protocol, remoteFile, cname);
                                                    s = signUrl(baseUrl, policy, expirationDate);
                                                }
                                                else {
                                                    JOptionPane.showMessageDialog(this, StringUtil.tran("Please specify a policy first"), StringUtil.tran("Policy"), 
                                                        JOptionPane.ERROR_MESSAGE);
                                                }
                                            }
                                            else {
                                                if(!cname.startsWith(originPrefix)) {
                                                    s = fs2.generateUrl(stripPrefix(cname), S3FileSystem2.getObjectKey(remoteFile.getPath()), 
                                                        expirationDate, true);
                                                }
                                                else {
                                                    s = fs2.generateUrl(S3FileSystem2.getBucketName(remoteFile.getPath()), 
                                                        S3FileSystem2.getObjectKey(remoteFile.getPath()), expirationDate, false);
                                                }
                                            }
                                        }
                                    }
                                }
                                else {
                                    // Without an expiry, the BitTorrent box asks the S3 client for
                                    // the file's URL, and otherwise an unsigned link is built from
                                    // the CNAME.
                                    if(isBitTorrent) {
                                        if(fs2 != null) {
                                            s = fs2.getUrl((FtpFile) remoteFile);
                                        }
                                    }
                                    else {
                                        s = buildUrl(protocol, remoteFile, cname);
                                    }
                                }
                                if(protocol == 2 && s != null && s.startsWith("http://")) {
                                    s = "https://" + s.substring("http://".length());
                                }
                                break;
                            }
                            case 3: {
                                // RTMP links always use the URL combo and are signed whenever that
                                // host is private, whether or not the expiry box is checked.
                                String cname = urlCombo.getEditor().getItem().toString();
                                if(isSigningRequired()) {
                                    if(policyCombo.getSelectedIndex() >= 0 && 
                                       policyTable.getRowCount() > policyCombo.getSelectedIndex()) {
                                        Policy3 policy = (Policy3) policyTable.getParameterSet()
                                                .getSections().get(policyCombo.getSelectedIndex());
                                        String baseUrl = buildUrl(protocol, remoteFile, cname);
                                        s = signUrl(baseUrl, policy, expirationDate);
                                    }
                                    else {
                                        JOptionPane.showMessageDialog(this, StringUtil.tran("Please specify a policy first"), StringUtil.tran("Policy"), 
                                            JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                                else {
                                    s = buildUrl(protocol, remoteFile, cname);
                                }
                                break;
                            }
                            case 4: {
                                String cname = urlCombo.getEditor().getItem().toString();
                                // The template is read once and cached by getTemplate; each file
                                // gets its own copy with the placeholders filled.
                                String template = getTemplate();

                                s = null;
                                if(isSigningRequired()) {
                                    if(policyCombo.getSelectedIndex() >= 0 && 
                                       policyTable.getRowCount() > policyCombo.getSelectedIndex()) {
                                        Policy3 policy = (Policy3) policyTable.getParameterSet()
                                                .getSections().get(policyCombo.getSelectedIndex());
                                        String baseUrl = 
                                            S3FileSystem2.getObjectKey(remoteFile.getPath());
                                        s = signUrl(baseUrl, policy, expirationDate);
                                        // A failed signature skips this file; the break leaves s
                                        // null, so no line is added.
                                        if(s == null) {
                                            break;
                                        }
                                    }
                                    else {
                                        JOptionPane.showMessageDialog(this, StringUtil.tran("Please specify a policy first"), StringUtil.tran("Policy"), 
                                            JOptionPane.ERROR_MESSAGE);
                                        break;
                                    }
                                }
                                else {
                                    s = S3FileSystem2.getObjectKey(remoteFile.getPath());
                                }

                                // The file name and host are partly URL-escaped before
                                // substitution: spaces, "=" and "?" become %20, %3D and %3F, e.g.
                                // "my clip?.mp4" becomes "my%20clip%3F.mp4". The "?" needs the
                                // regex escape because replaceAll takes a pattern.
                                s = WindowUtil.replacePlaceholder(template, "{$filename}", 
                                    s.replaceAll(" ", "%20").replaceAll("=", "%3D").replaceAll("\\?", "%3F"));
                                // A host without a known marker is used exactly as typed.
                                s = WindowUtil.replacePlaceholder(s, "{$cname}", 
                                    (stripPrefix(cname) != null ? stripPrefix(cname) : cname).replaceAll(" ", "%20").replaceAll("=", "%3D").replaceAll("\\?", "%3F"));
                                break;
                            }
                        }
                    }
                    else { // not S3
                        switch(protocol) {
                            case 5: { 
                                s = remoteFile.getPath();
                                break;
                            }
                            case 0: {
                                s = buildServerUrl(site, remoteFile);
                                break;
                            }
                            case 1:
                            case 2: {
                                // Non-S3 HTTP links are built from the origin combo, an optional
                                // user name, the site's domain name and the file path with the
                                // root directory removed.
                                String prefix;
                                if(protocol == 1) {
                                    prefix = "http://";
                                }
                                else {
                                    prefix = "https://";
                                }
                                // Anonymous sites and blank user names never add "user@"; no
                                // password is ever put into these links.
                                if (usernameBox.isSelected() && !site.isAnonymous()) {
                                    if (site.getUserName() != null && !site.getUserName().trim().equals("")) {
                                        prefix = prefix + site.getUserName().trim() + "@";
                                    }
                                }
                                // Only the domain and origin markers are stripped here; a
                                // private-marked entry keeps its marker text.
                                String host = originCombo.getEditor().getItem().toString();
                                if(host.startsWith(domainPrefix)) {
                                    host = host.substring(domainPrefix.length());
                                }
                                else if(host.startsWith(originPrefix)) {
                                    host = host.substring(originPrefix.length());
                                }
                                host = prefix + host;
                                
                                String path = rootDirField.getText().trim();
                                String filePath = remoteFile.getPath();
                                if(filePath.startsWith(path)) {
                                    filePath = filePath.substring(path.length());
                                    if(filePath.startsWith(site.getDomainName())) {
                                        filePath = filePath.substring(site.getDomainName().length());
                                    }
                                }
                                s = host + site.getDomainName() + filePath;
                                break;
                            }
                        }
                    }
                }
                else {
                    // Files with no site are always shown by their path, whatever protocol is
                    // chosen.
                    s = remoteFile.getPath();
                }
                if(s != null) {
                    // Lines are joined with "\n", with no separator before the first, which
                    // openFirstLink relies on to find the first link.
                    if(sb.length() > 0) {
                        sb.append("\n");
                    }
                    // Spaces are encoded for site URLs, but not in path mode, where the raw path
                    // is wanted, nor in HTML mode, which escaped its values already.
                    if(remoteFile.hasSite() && protocol != 4 && protocol != 5) {
                        s = s.replaceAll(" ", "%20");
                    }
                    sb.append(s);
                }
            }
        }
        finally 
        {
            // Releases the session opened above on every exit, including the early return for a
            // missing expiry date.
            if(session != null) {
                session.unlock();
            }
        }

        // An empty result leaves the previous output in place instead of clearing it; the caret
        // goes back to the start so the first line is visible.
        if(sb.length() > 0) {
            outputArea.setText(sb.toString());
            outputArea.setCaretPosition(0);
        }
    }
    
    /*
     * Builds a server URL with the site's scheme, optional user name and password, host and file path.
     */
    private String buildServerUrl(Site site, RemoteFile remoteFile) 
    {
        // Site protocol codes map to schemes: 1 is ftp, 2 to 4 are ftps, 5 is sftp, 6 is http, 7
        // is https, and 8 and 9 are s3; any other code falls back to ftp.
        String scheme;
        switch (site.getProtocol()) {
        case 1:
            scheme = "ftp://";
            break;
        case 2:
            scheme = "ftps://";
            break;
        case 3:
            scheme = "ftps://";
            break;
        case 4:
            scheme = "ftps://";
            break;
        case 5:
            scheme = "sftp://";
            break;
        case 6:
            scheme = "http://";
            break;
        case 7:
            scheme = "https://";
            break;
        case 8:
        case 9:
            scheme = "s3://";
            break;
        default:
            scheme = "ftp://";
            break;
        }

        String url = scheme;
        boolean usernameAdded = false;

        // Anonymous sites always put "anonymous" as the user; otherwise a blank user name adds
        // nothing, and then the password is skipped too.
        if (usernameBox.isSelected()) {
            if (site.isAnonymous()) {
                url += "anonymous";
                usernameAdded = true;
            }
            else if (site.getUserName() != null && !site.getUserName().trim().equals("")) {
                url += site.getUserName().trim();
                usernameAdded = true;
            }
        }

        if (passwordBox.isSelected()) {
            String password = new String(passwordField.getPassword());
            if (usernameAdded && !password.trim().equals("")) {
                url += ":" + password;
            }
        }

        if (usernameAdded) {
            url += "@";
        }

        // The file path is appended right after the host with no separator added, so the link is
        // well formed only when the path starts with "/".
        url += site.getHost();
        url += remoteFile.getPath();
        return url;
    }

    /**
     * Cached HTML template text; null means it has not been loaded yet, or no template file was
     * available.
     */
    String template = null;
    /**
     * Reads the template file once and keeps it, adding the platform line separator after each
     * line, so a non-empty result always ends with one. If reading fails part-way, the partial
     * text is kept and the file is not read again. When no template file is available it returns
     * null and tries again on the next call.
     */
    final String getTemplate() {
        if(template == null) {
            RemoteFile html = AppPaths.getHtmlTemplate();
            if(html != null) {
                BufferedReader reader = null;
                try
                {
                    reader = new BufferedReader(new InputStreamReader(html.openInputStream()));
                    String line = null;
                    template = "";
                    while((line = reader.readLine()) != null) {
                        template += line;
                        template += Environment.lineSeparator;
                    }
                }
                catch(IOException e) {}
                finally {
                    if(reader != null) {
                        try {reader.close();} catch(IOException e) {}
                    }
                }
           }
        }
        return template;
    }
    
    /**
     * Built-in template text used by editTemplate as the restore choice.
     */
    private String defaultTemplate = null;
    final String getDefaultTemplate() {
        // Set to an empty string before reading, so a failed read leaves an empty or partial
        // template that is never reloaded.
        if(defaultTemplate == null) {
            InputStream is = null;
            defaultTemplate = "";
            try
            {
                is = getClass().getClassLoader().getResourceAsStream("resources/html.template");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while((line = reader.readLine()) != null) {
                    defaultTemplate += line;
                    defaultTemplate += Environment.lineSeparator;
                }
            }
            catch(IOException e) {}
            finally {
                if(is != null) {
                    try {is.close();} catch(IOException e) {}
                }
            }
        }
        return defaultTemplate;
    }

    /**
     * The four policy controls are always shown or hidden together.
     */
    private void setPolicyControlsVisible(boolean isSelected) {
        policyNeededLabel.setVisible(isSelected);
        signingPolicyLabel.setVisible(isSelected);
        policyCombo.setVisible(isSelected);
        configureButton.setVisible(isSelected);
    }
    
    /**
     * Builds the layout. The form grid rows are 0 for the protocol buttons, 1 for the host combos,
     * 2 for BitTorrent, 3 for expiry, 4 and 5 for the policy controls, 6 for the root directory, 7
     * for the user name, 8 for the password and 10 for Generate. The output area sits in the
     * center and the action buttons at the bottom.
     */
    private void initComponents() {
        protocolGroup = new ButtonGroup();
        formPanel = new JPanel();
        policyNeededLabel = new JLabel();
        signingPolicyLabel = new JLabel();
        configureButton = new JButton();
        policyCombo = new JComboBox();
        passwordBox = new JCheckBox();
        passwordField = new JPasswordField();
        usernameBox = new JCheckBox();
        rootDirLabel = new JLabel();
        rootDirField = new JTextField();
        expirationSpinner = new JSpinner();
        expirationBox = new JCheckBox();
        bitTorrentBox = new JCheckBox();
        cnameLabel = new JLabel();
        cnameCombo = new JComboBox();
        protocolPanel = new JPanel();
        httpButton = new JRadioButton();
        httpsButton = new JRadioButton();
        rtmpButton = new JRadioButton();
        htmlButton = new JRadioButton();
        ftpButton = new JRadioButton();
        pathButton = new JRadioButton();
        urlLabel = new JLabel();
        urlCombo = new JComboBox();
        originCombo = new JComboBox();
        generateButton = new JButton();
        outputPanel = new JPanel();
        outputScroll = new JScrollPane();
        outputArea = new JTextArea();
        generatedPanel = new JPanel();
        generatedLabel = new JLabel();
        buttonPanel = new JPanel();
        copyButton = new JButton();
        openLinkButton = new JButton();
        templateButton = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        formPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        formPanel.setLayout(new GridBagLayout());

        // Labels come from the strings resource bundle, and a missing key there throws while the
        // dialog is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        policyNeededLabel.setText(bundle.getString("Policy_is_needed_to_sign_URL_for_private_distribution"));
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(policyNeededLabel, gridBagConstraints);


        signingPolicyLabel.setText(bundle.getString("Signing_policy"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(signingPolicyLabel, gridBagConstraints);

        configureButton.setText(bundle.getString("Configure"));
        configureButton.addActionListener(new UrlGeneratorConfigurePoliciesListener(this));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        formPanel.add(configureButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(policyCombo, gridBagConstraints);

        passwordBox.setText(bundle.getString("Password"));
        passwordBox.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(passwordBox, gridBagConstraints);

        passwordField.setEnabled(false);
        passwordField.setPreferredSize(new Dimension(100, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(passwordField, gridBagConstraints);

        usernameBox.setText(bundle.getString("User_Name"));
        usernameBox.addActionListener(new UrlGeneratorUsernameToggleListener(this));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(usernameBox, gridBagConstraints);

        rootDirLabel.setText(bundle.getString("Root_directory"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(rootDirLabel, gridBagConstraints);

        rootDirField.setPreferredSize(new Dimension(100, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(rootDirField, gridBagConstraints);

        // No minimum or maximum date, and the arrows step one calendar day at a time; the
        // constructor replaces the starting date with the two-week default.
        expirationSpinner.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(expirationSpinner, gridBagConstraints);

        expirationBox.setText(bundle.getString("Sign_URL_with_expiration_date"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(expirationBox, gridBagConstraints);

        bitTorrentBox.setText(bundle.getString("Generate_BitTorrent_URL"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 3, 3, 3);
        formPanel.add(bitTorrentBox, gridBagConstraints);
        
        cnameLabel.setText("CNAME");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(cnameLabel, gridBagConstraints);

        cnameCombo.setEditable(true);
        cnameCombo.setPreferredSize(new Dimension(400, 22));
        cnameCombo.addActionListener(new UrlGeneratorCnameSelectionListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(cnameCombo, gridBagConstraints);

        protocolPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        protocolGroup.add(httpButton);
        // HTTP starts as the selected button; the constructor may switch to path mode, and
        // updateControls then uses whichever button is selected.
        httpButton.setSelected(true);
        httpButton.setText("HTTP");
        httpButton.addActionListener(new UrlGeneratorHttpProtocolListener(this));
        protocolPanel.add(httpButton);

        protocolGroup.add(httpsButton);
        httpsButton.setText("HTTPS");
        httpsButton.addActionListener(new UrlGeneratorHttpsProtocolListener(this));
        protocolPanel.add(httpsButton);

        protocolGroup.add(rtmpButton);
        rtmpButton.setText("RTMP");
        rtmpButton.addActionListener(new UrlGeneratorRtmpProtocolListener(this));
        protocolPanel.add(rtmpButton);

        protocolGroup.add(htmlButton);
        htmlButton.setText("HTML");
        htmlButton.addActionListener(new UrlGeneratorHtmlProtocolListener(this));
        protocolPanel.add(htmlButton);

        // All six protocol buttons are in one group, so only one mode is selected at a time and
        // generateOutput's chain of checks finds a single match.
        protocolGroup.add(ftpButton);
        ftpButton.setText("FTP");
        ftpButton.addActionListener(new UrlGeneratorFtpProtocolListener(this));
        protocolPanel.add(ftpButton);

        protocolGroup.add(pathButton);
        pathButton.setText(bundle.getString("Path"));
        pathButton.addActionListener(new UrlGeneratorPathProtocolListener(this));
        protocolPanel.add(pathButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        formPanel.add(protocolPanel, gridBagConstraints);

        urlLabel.setText("URL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(urlLabel, gridBagConstraints);

        urlCombo.setEditable(true);
        urlCombo.setPreferredSize(new Dimension(400, 22));
        urlCombo.addActionListener(new UrlGeneratorUrlSelectionListener(this));
        // The URL combo takes the same grid cell as the CNAME combo above and the origin combo
        // below; updateControls keeps only one of them visible.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(urlCombo, gridBagConstraints);

        originCombo.setEditable(true);
        originCombo.setPreferredSize(new Dimension(400, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(originCombo, gridBagConstraints);

        generateButton.setText(bundle.getString("Generate"));
        generateButton.addActionListener(new UrlGeneratorGenerateListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(20, 3, 3, 3);
        formPanel.add(generateButton, gridBagConstraints);

        getContentPane().add(formPanel, BorderLayout.NORTH);

        outputPanel.setBorder(BorderFactory.createEmptyBorder(6, 12, 6, 12));
        outputPanel.setLayout(new BorderLayout());

        outputScroll.setPreferredSize(new Dimension(500, 100));
        outputArea.setColumns(20);
        outputArea.setRows(5);
        outputScroll.setViewportView(outputArea);

        outputPanel.add(outputScroll, BorderLayout.CENTER);

        generatedPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        generatedPanel.setLayout(new BorderLayout());

        generatedLabel.setText(bundle.getString("Generated_content"));
        generatedPanel.add(generatedLabel, BorderLayout.NORTH);

        outputPanel.add(generatedPanel, BorderLayout.NORTH);

        getContentPane().add(outputPanel, BorderLayout.CENTER);

        buttonPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        copyButton.setText(bundle.getString("Copy_to_clipboard"));
        copyButton.addActionListener(new UrlGeneratorCopyListener(this));
        buttonPanel.add(copyButton);

        openLinkButton.setText(bundle.getString("Open_link"));
        openLinkButton.addActionListener(new UrlGeneratorOpenLinkListener(this));
        buttonPanel.add(openLinkButton);

        templateButton.setText(bundle.getString("Config_HTML_Template"));
        templateButton.addActionListener(new UrlGeneratorTemplateListener(this));
        buttonPanel.add(templateButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Packs to preferred sizes; the constructor then sets a fixed size.
        pack();
    }

    // Configure button: edit the signing policies, then reload them
    static void configurePolicies(UrlGeneratorDialog dialog, ActionEvent event) {
        // The policy editor opens over the main frame, and refreshPolicies reloads the combo once
        // setVisible returns.
        PolicyListDialog policyDialog = new PolicyListDialog(AppContext.getInstance().getMainFrame());
        policyDialog.setVisible(true);
        dialog.refreshPolicies();
    }

    // User name check box: password options follow it
    static void updatePasswordControls(UrlGeneratorDialog dialog, ActionEvent event) {
        // Password options are enabled only while the user name box is checked, matching
        // buildServerUrl, which adds a password only after a user name.
        if (dialog.usernameBox.isSelected()) {
            dialog.passwordBox.setEnabled(true);
            dialog.passwordField.setEnabled(true);
            return;
        }
        dialog.passwordBox.setEnabled(false);
        dialog.passwordField.setEnabled(false);
    }

    static void updatePolicyControlsVisibility(UrlGeneratorDialog dialog, ActionEvent event) {
        // Called when the host selection changes, so the policy controls appear as soon as a
        // private host is chosen, before any output is generated.
        if (dialog.isSigningRequired()) {
            dialog.setPolicyControlsVisible(true);
            return;
        }
        dialog.setPolicyControlsVisible(false);
    }

    static void handleProtocolChange(UrlGeneratorDialog dialog, ActionEvent event) {
        // Rebuilds the visible inputs and the output for the newly selected protocol.
        dialog.updateControls();
    }

    static void handleGenerate(UrlGeneratorDialog dialog, ActionEvent event) {
        // Regenerates from the current inputs, e.g. after a host or expiry has been changed by
        // hand.
        dialog.generateOutput();
    }

    static void copyOutputToClipboard(UrlGeneratorDialog dialog, ActionEvent event) {
        // Copies the whole output area, every line, not only the first link.
        ClipboardUtil clipboard = new ClipboardUtil();
        clipboard.copy(dialog.outputArea.getText());
    }

    // Opens the first generated line
    static void openFirstLink(UrlGeneratorDialog dialog, ActionEvent event) {
        // Only the first line is opened, so with several files just the first file's link goes to
        // the browser; an empty output opens nothing.
        String text = dialog.outputArea.getText();
        BufferedReader reader = new BufferedReader(new StringReader(text));
        try {
            String line = reader.readLine();
            if (line != null) {
                WindowUtil.openInBrowser(line);
            }
            return;
        } catch (IOException e) {
            return;
        }
    }

    // Edits the HTML template and saves it when it changed
    static void editTemplate(UrlGeneratorDialog dialog, ActionEvent event) {
        // The editor gets the current template, the built-in default for its restore action, and
        // the label for that action.
        TextAreaDialog editor = new TextAreaDialog(dialog, StringUtil.tran("Config HTML Template"),
                dialog.getTemplate(), dialog.getDefaultTemplate(), StringUtil.tran("Restore Default (JW Player)"));
        editor.setVisible(true);
        // Nothing changes when the editor's result is null or equal to the current template.
        // Otherwise the cached template is replaced first, so the new text is used even if the
        // file write below fails or no template file exists; write errors are ignored without a
        // message.
        if (editor.result != null) {
            if (!editor.result.equals(dialog.getTemplate())) {
                String text = editor.result;
                dialog.template = text;
                RemoteFile html = AppPaths.getHtmlTemplate();
                if (html != null) {
                    BufferedWriter writer = null;
                    try {
                        writer = new BufferedWriter(new OutputStreamWriter(html.openOutputStream()));
                        writer.write(text);
                    } catch (IOException e) {
                        return;
                    } finally {
                        if (writer != null) {
                            try {writer.close();} catch (IOException e) {}
                        }
                    }
                    return;
                }
            }
        }
    }

    // Fills the CNAME and URL combos with the bucket host and the distributions found for it
    static void fillDistributionCombos(UrlGeneratorDialog dialog, FtpFile file) {
        // Adds the origin host first, prefixing the bucket unless the bucket equals the site's
        // domain name, e.g. bucket "media" on host "storage.host" gives "<Origin>
        // media.storage.host". Reads the stored distributions in s3Urls and does nothing more when
        // that list is null or empty.
        Site site = (Site) file.getSite();
        String host = site.getHost();
        String bucketName = S3FileSystem2.getBucketName(file.getPath());
        if (bucketName != null && !bucketName.equals(site.getDomainName())) {
            host = bucketName + "." + host;
        }
        dialog.cnameCombo.addItem(originPrefix + host);
        if (dialog.s3Urls != null && dialog.s3Urls.size() > 0) {
            for (Cookie distribution : (List<Cookie>) dialog.s3Urls) {
                // Entries that are not FolderItem instances go to the CNAME combo. A private one
                // adds only its domain name with the private marker and skips its CNAMEs; a public
                // one adds its domain and every CNAME with the domain marker.
                if (!(distribution instanceof FolderItem)) {
                    if (distribution.config.isPrivate()) {
                        dialog.cnameCombo.addItem(privatePrefix + distribution.domainName);
                        continue;
                    }
                    dialog.cnameCombo.addItem(domainPrefix + distribution.domainName);
                    String[] cnames = distribution.config.cnames;
                    for (int i = 0; i < cnames.length; i++) {
                        if (distribution.config.isPrivate()) {
                            dialog.cnameCombo.addItem(privatePrefix + cnames[i]);
                        } else {
                            dialog.cnameCombo.addItem(domainPrefix + cnames[i]);
                        }
                    }
                    continue;
                }
                // FolderItem entries make the RTMP and HTML buttons visible and fill the URL combo
                // with their domain and CNAMEs, each marked private or public by the entry's
                // config.
                dialog.rtmpButton.setVisible(true);
                dialog.htmlButton.setVisible(true);
                if (distribution.config.isPrivate()) {
                    dialog.urlCombo.addItem(privatePrefix + distribution.domainName);
                } else {
                    dialog.urlCombo.addItem(domainPrefix + distribution.domainName);
                }
                String[] cnames = distribution.config.cnames;
                for (int i = 0; i < cnames.length; i++) {
                    if (distribution.config.isPrivate()) {
                        dialog.urlCombo.addItem(privatePrefix + cnames[i]);
                    } else {
                        dialog.urlCombo.addItem(domainPrefix + cnames[i]);
                    }
                }
            }
        }
    }

    private JRadioButton pathButton;
    private JButton configureButton;
    private JComboBox policyCombo;
    private JLabel signingPolicyLabel;
    private JLabel policyNeededLabel;
    private JTextField rootDirField;
    private JLabel rootDirLabel;
    /**
     * Package-private, like the other unmarked fields here, because the static handler methods
     * reach into the dialog through these fields.
     */
    JCheckBox passwordBox;
    JPasswordField passwordField;
    JCheckBox usernameBox;
    private JCheckBox expirationBox;
    private JSpinner expirationSpinner;
    private JScrollPane outputScroll;
    private JPanel generatedPanel;
    private ButtonGroup protocolGroup;
    private JPanel buttonPanel;
    private JPanel outputPanel;
    private JLabel generatedLabel;
    /**
     * Holds the generated lines; the copy and open-link handlers read it back.
     */
    JTextArea outputArea;
    private JButton generateButton;
    private JPanel formPanel;
    private JComboBox originCombo;
    JComboBox urlCombo;
    JComboBox cnameCombo;
    private JLabel cnameLabel;
    private JPanel protocolPanel;
    private JRadioButton ftpButton;
    JRadioButton htmlButton;
    JRadioButton rtmpButton;
    private JRadioButton httpsButton;
    private JRadioButton httpButton;
    private JLabel urlLabel;
    private JCheckBox bitTorrentBox;
    private JButton openLinkButton;
    private JButton copyButton;
    private JButton templateButton;
}
