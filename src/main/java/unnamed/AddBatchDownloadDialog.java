/*
 * Modal dialog that turns a typed list of remote paths or URLs into one batch download from a
 * chosen site into a local folder. The constructor fills in the site from whichever panel is a
 * remote directory panel, and the destination from whichever panel is a browser view. It checks
 * the active panel first and uses the inactive one when the active panel is the other kind. The OK
 * handler parses the text area line by line into FtpFile objects for the selected site. It passes
 * them all in one call to the queue manager and then closes the dialog. The browse buttons only
 * change the site or the destination text before OK is pressed.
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
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AddBatchDownloadDialog extends JDialog {
	static Log log = LogFactory.getLog(AddBatchDownloadDialog.class);
	
	JFrame parentFrame = null;
	/**
	 * Set by the constructor or the site browse button, never by typing, because siteField is
	 * read-only. OK refuses to continue while it is null.
	 */
	Site site = null;
	/**
	 * Used only while the constructor fills the destination field; OK reads the text field, not
	 * this value.
	 */
	private String downloadPath = null;
	/**
	 * Created on the first browse and then reused, so later browse dialogs open where the previous
	 * one finished.
	 */
	FileChooser fileChooser = null;
	
	private JButton cancelButton;

	private JButton browsePathButton;

	private JButton okButton;

	private JButton browseSiteButton;

	private JLabel destinationLabel;

	private JLabel filesLabel;

	private JLabel siteLabel;

	private JPanel buttonPanel;

	private JPanel formPanel;

	private JScrollPane scrollPane;

	/**
	 * One remote path or URL per line; blank lines are ignored by the OK handler.
	 */
	JTextArea urlTextArea;

	JTextField downloadPathField;

	JTextField siteField;
	
	public AddBatchDownloadDialog(JFrame frame) {
		super(frame, ResourceBundle.getBundle("resources/bundle/strings").getString("Add_Batch_Download"), true);
		this.parentFrame = frame;
		initComponents();
		
		this.urlTextArea.addMouseListener(new TextPopupListener2(this.urlTextArea));
		
		// When the browser view is active, the remote panel must be the inactive side, so the
		// check moves to the other panel before the instanceof test.
		Cancelable activePanel = AppContext.getInstance().getActivePanel();
		if (activePanel instanceof BrowserView) {
			activePanel = AppContext.getInstance().getInactivePanel();
		}
		if (activePanel instanceof RemoteDirectoryPanel) {
			RemoteDirectoryPanel remoteDirectoryPanel = (RemoteDirectoryPanel)activePanel;
			RemoteFile remoteFile = remoteDirectoryPanel.getCurrentFile();
			if (remoteFile != null) {
				this.site = (Site) remoteFile.getSite();
				if (this.site != null) {
					this.siteField.setText(this.site.getDisplayName());
				}
			}
		}
		
		// Mirror of the site lookup: when the remote panel is active, the local browser view must
		// be the inactive one.
		activePanel = AppContext.getInstance().getActivePanel();
		if (activePanel instanceof RemoteDirectoryPanel) {
			activePanel = AppContext.getInstance().getInactivePanel();
		}
		if (activePanel instanceof BrowserView) {
			BrowserView browserView = (BrowserView) activePanel;
			RemoteFile file = browserView.getCurrentFile();
			// Fallback order: the browser's current path, then the global default download path,
			// then the file chooser's default directory. If the browser view has no current file,
			// the next source is tried.
			this.downloadPath = file == null ? null : file.getPath();
			if (this.downloadPath == null) {
				this.downloadPath = GlobalOptions.getInstance().getDefaultDownloadPath();
				if (this.downloadPath == null) {
					this.downloadPath = AppContext.getInstance().getFileChooser().getFileSystemView().getDefaultDirectory().getPath();
				}
			}
			// If every source gives null, the field stays empty, and OK will later refuse to
			// continue.
			if (this.downloadPath != null) {
				this.downloadPathField.setText(this.downloadPath);
			}
		}
		
		// Fixed size applied after initComponents has packed, so it overrides the packed size.
		setSize(350, 400);
		WindowUtil.centerDialog(frame, this);
	}

	private void initComponents() {
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		formPanel = new JPanel();
		filesLabel = new JLabel();
		scrollPane = new JScrollPane();
		urlTextArea = new JTextArea();
		destinationLabel = new JLabel();
		downloadPathField = new JTextField();
		browsePathButton = new JButton();
		siteLabel = new JLabel();
		siteField = new JTextField();
		browseSiteButton = new JButton();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(okButton);

		cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		formPanel.setLayout(new GridBagLayout());

		filesLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("FTP_Files_on_this_site"));
		// The form rows start at gridy 1; the label, text area, destination label and path row
		// each span the full three columns, except the path field, which takes two columns so the
		// browse button fits in the third.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		formPanel.add(filesLabel, gridBagConstraints);

		scrollPane.setPreferredSize(new Dimension(164, 150));
		urlTextArea.setColumns(20);
		urlTextArea.setRows(5);
		scrollPane.setViewportView(urlTextArea);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		formPanel.add(scrollPane, gridBagConstraints);

		destinationLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Destination_Path"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		formPanel.add(destinationLabel, gridBagConstraints);

		downloadPathField.setPreferredSize(new java.awt.Dimension(150, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		formPanel.add(downloadPathField, gridBagConstraints);

		// Opens a directory-only chooser; see browseButtonActionPerformed.
		browsePathButton.setText("....");
		browsePathButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				browseButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		formPanel.add(browsePathButton, gridBagConstraints);

		siteLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Site"));
		// The site label, field and button set no gridx or gridy, so GridBagLayout's relative
		// placement decides their cells, not explicit row numbers.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		formPanel.add(siteLabel, gridBagConstraints);

		// Read-only so that the displayed name and the site field cannot drift apart; only the
		// browse site button changes both together.
		siteField.setEditable(false);
		siteField.setPreferredSize(new java.awt.Dimension(130, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		formPanel.add(siteField, gridBagConstraints);

		browseSiteButton.setText("...");
		browseSiteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				browseSiteButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		formPanel.add(browseSiteButton, gridBagConstraints);
		getContentPane().add(formPanel, BorderLayout.CENTER);
		pack();
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		this.dispose();
	}
	
	private void okButtonActionPerformed(ActionEvent evt) {
		// Validation happens before parsing; on either warning the dialog stays open with the
		// input kept.
		if (this.site == null) {
			JOptionPane.showMessageDialog(this, "The site is not selected", "Warn", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (this.downloadPathField.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(this, "The download path is not selected", "Warn", JOptionPane.WARNING_MESSAGE);
			return;
		}
		String text = this.urlTextArea.getText();
		// StringTokenizer skips empty tokens, and trim() also removes a trailing "\r" from CRLF
		// text, so blank lines and Windows line endings both produce no entry.
		StringTokenizer st = new StringTokenizer(text, "\n");
		ArrayList fileList = new ArrayList();
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			line = line.trim();
			if (line.equals("")) {
				continue;
			}
			FtpFile file = null;
			int slashslash = line.indexOf("//");
			if (slashslash < 0) {//not a url
				file = FtpFile.fromSite(this.site, line);
			} else {
				try {
					//if it is a valid URL
					String file_path = new java.net.URL(line).getPath();
					file = FtpFile.fromSite(this.site, file_path);
				} catch (MalformedURLException e) {
					log.error(e);
					//the URL is invalid
					int slash = line.indexOf("/", slashslash+2);
					if (slash >= 0) {
						String file_path = line.substring(slash);
						file = FtpFile.fromSite(this.site, file_path);
					} else {
						log.error("cannot find the proper files");
					}
				}
				
			}
			if (file != null) {
				fileList.add(file);
			}
		}
		// Copies the untyped list into the FtpFile[] that enqueueFiles takes; an empty text area
		// gives a zero-length array.
		FtpFile[] files = new FtpFile[fileList.size()];
		for (int i = 0; i < fileList.size(); i++) {
			files[i] = (FtpFile) fileList.get(i);
		}
		// The destination folder is wrapped as a RemoteFile built from the local path typed in the
		// field.
		AppContext.getInstance().getQueueManager().enqueueFiles(files, null,
				RemoteFile.fromFile(new File(this.downloadPathField.getText())),
				null, (short) 0,
				null);
		
		// Reached only after the files are handed to the queue; the validation returns above keep
		// the dialog open.
		this.dispose();
	}

	private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// The field's current text seeds the starting directory only on first creation; later
		// opens reuse the chooser's own last directory.
		if (this.fileChooser == null) {
			this.fileChooser = new FileChooser(this);
			if (!this.downloadPathField.getText().trim().equals("")) {
				this.fileChooser.setCurrentDirectory(new File(this.downloadPathField.getText()));
			}
			this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		
		int result = this.fileChooser.showOpenDialog(this);
		
		if (result == JFileChooser.APPROVE_OPTION) {
			File selFile = this.fileChooser.getSelectedFile();
			// A canonical path resolves "." and ".." segments and links; if that throws
			// IOException, the unresolved absolute path is used instead.
			try {
				this.downloadPathField.setText(selFile.getCanonicalPath());
			} catch (IOException e) {
				this.downloadPathField.setText(selFile.getAbsolutePath());
			} 
			
		}
	}
	
	private void browseSiteButtonActionPerformed(java.awt.event.ActionEvent evt) {
		SiteSelectionDialog siteChooser = new SiteSelectionDialog(this.parentFrame, this.site, false);
		siteChooser.setVisible(true);
		// A result of 0 is treated as confirmation. A missing selection or a key that findSite
		// cannot resolve leaves the current site and field unchanged.
		if (siteChooser.result == 0) {
			SiteTreeNode node = siteChooser.siteTree.getSelectedNode();
			Site site = node == null ? null : AppContext.getInstance().findSite(node.getKey());
			if (site != null) {
				this.site = site;
				this.siteField.setText(this.site.getDisplayName());
			}
		}
	}

}
