/*
 * Modal dialog that shows and changes the static website hosting setting of one bucket. The
 * constructor builds the form, fills in the bucket-based description and endpoint, and then starts
 * a worker thread. That worker opens an FtpSession, reads the bucket info and website
 * configuration, and sets the radios and document fields from them. Pressing OK starts a second
 * worker that either stores a WebsiteConfig built from the two fields or, when hosting is not
 * enabled, calls deleteBucket. Each worker shows its own ProgressDialog and releases its session
 * in a finally block.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;

import resources.bundle.StringUtil;

/**
 *     Web Site Hosting dialog box.
 */
public final class WebsiteHostingDialog extends JDialog {

	// ========================================
	// Variables
	// ========================================
	
	private String endpointHost = "";
	/**
	 * Bucket whose settings are shown; its path supplies the bucket name and it is the target of
	 * every session call the workers make.
	 */
	FtpFile bucket = null;
	/**
	 * Passed with the bucket to FtpSession.openSession by every worker; it is assigned before any
	 * worker starts.
	 */
	Cancelable credentials = null;
	
	// ========================================
	// Constructor
	// ========================================

	public WebsiteHostingDialog(
			Frame owner,
			Cancelable credentials,
			FtpFile bucket) {
		
		// The third argument, true, makes the dialog modal, so it blocks input to the owner frame
		// while it is shown.
		super(owner, StringUtil.tran(
				"Static Website Hosting"), true /* modal */);

		this.bucket = bucket;
		this.credentials = credentials;
		
		// Local alias captured by the anonymous listeners and Runnables, which reach the dialog's
		// fields through it.
		WebsiteHostingDialog dialog = this;
		
		// Must run before the setText calls below: it creates descriptionArea, endpointField and
		// the other components, which are null until then.
		dialog.initComponents();
		
		// Bucket name taken from the bucket path; it is the format argument of the description and
		// the prefix of the first endpoint text.
		endpointHost = PathUtil.getBucketName(bucket.getPath()); 
		
		// Replaces the unformatted description set in initComponents with one that names the
		// bucket.
		dialog.descriptionArea.setText(StringUtil.format("Manage_static_website_hosting_settings_for_your_bucket", new Object[]{endpointHost}));
		
		// This text stays until the worker sets the endpoint built from the bucket's name and
		// location; it remains if no session opens or the read fails.
		dialog.endpointField.setText(endpointHost + ".s3-website-us-east-1.amazonaws.com");
				
		// Final copy of the bucket for the Runnable to capture.
		final FtpFile target = bucket;
		
		// Get endpoint, configuration
		(new Thread(new Runnable() {
			@Override
			public void run() {
			    // Runs off the event thread so the network reads do not block the form; the
			    // progress window is owned by this dialog.
			    ProgressDialog progress = new ProgressDialog(dialog,
			    		StringUtil.tran("Get website configuration"),
			    		StringUtil.tran("Get website configuration"));
			    progress.setDetailsVisible(false, true);
			    GuiUtil.centerWindow(progress);
			    progress.setVisible(true);
			    
			    FtpSession session;
			    // A null session means nothing can be read: the progress window closes and the
			    // form keeps its defaults (hosting disabled, index.html).
			    if ((session = 
			    		FtpSession.openSession(target,
			    				credentials)) != null) {
			    	
				    try {
				    	// The info is cast to BucketBase for its name; together with its location,
				    	// the name gives the website endpoint shown in the field.
				    	FileEntry info = session.getBucketInfo(target.getPath());
				        dialog.endpointField.setText(ObjectUtil.getWebsiteEndpoint(((BucketBase) info).name, info.location));
				        WebsiteConfig config;
				        // A null configuration selects the disable radio; otherwise the enable
				        // radio is selected and both document names are copied into the fields.
				        if ((config = session.getBucketConfig(target)) == null) {
				            dialog.disableRadio.setSelected(true);
				        } 
				        else {
				            dialog.enableRadio.setSelected(true);
				            dialog.indexDocField.setText(config.indexDocument);
				            dialog.errorDocField.setText(config.errorDocument);
				        }
				        // On success the progress window closes without showing details.
				        progress.showFinished(true);
				        progress.close();
				    }
				    catch (IOException e) {
				        // On an I/O failure the progress window stays open with its details
				        // showing the error, and the form keeps its earlier values.
				        progress.appendMessage(StringUtil.tran("Error") + ": " + e.getMessage());
				        progress.showFinished(true);
				        progress.setDetailsVisible(true, true);
				    }
				    catch (CloudFrontException e) {
				        // Status 404 counts as having no website configuration: hosting is shown
				        // as disabled and the progress window closes as on success. Any other
				        // status is reported as an error.
				        if (e.statusCode == 404) {
				            dialog.disableRadio.setSelected(true);
				            progress.showFinished(true);
				            progress.close();
				        } else {
				            progress.appendMessage(StringUtil.tran("Error") + ": " + e.getMessage());
				            progress.showFinished(true);
				            progress.setDetailsVisible(true, true);
				        }
				    }
				    finally {
				    	// Runs on every exit from the read, so the session is always detached from
				    	// its owner panel and unlocked.
				    	session.setOwnerPanel(null);
				    	session.unlock();
				    }
			    }
			    else {
			    	progress.showFinished(true);
			    	progress.close();
			    }
		    }
		})).start();

		// Positions the dialog relative to its owner after initComponents has packed it; the
		// loading worker may still be running.
		GuiUtil.centerOnOwner(owner, this);
	}
	
	// ========================================
	// Private Methods
	// ========================================
	
	private void initComponents() {
		
		// Every component is created first, because the listeners and layout code below refer to
		// them through the fields.
		group = new ButtonGroup();
		buttonPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		contentPanel = new javax.swing.JPanel();
		formPanel = new javax.swing.JPanel();
		disableRadio = new javax.swing.JRadioButton();
		enableRadio = new javax.swing.JRadioButton();
		indexDocLabel = new javax.swing.JLabel();
		indexDocField = new javax.swing.JTextField();
		errorDocLabel = new javax.swing.JLabel();
		errorDocField = new javax.swing.JTextField();
		endpointLabel = new javax.swing.JLabel();
		endpointField = new javax.swing.JTextField();
		openButton = new javax.swing.JButton();
		northPanel = new javax.swing.JPanel();
		headerPanel = new javax.swing.JPanel();
		titleLabel = new javax.swing.JLabel();
		descriptionArea = new DescriptionArea();
		separator = new javax.swing.JSeparator();

		WebsiteHostingDialog dialog = this;
		
		// Closing the window disposes the dialog just as Cancel does, and nothing is written.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		
		// Labels are looked up by key; ResourceBundle.getString throws MissingResourceException
		// for a missing key, which would abort construction.
		ResourceBundle rb = ResourceBundle.getBundle("resources/bundle/strings");
		
		okButton.setText(rb.getString("ok")); //$NON-NLS-1$
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				
				final WebsiteConfig configuration;
				// Disabled hosting is encoded as a null configuration; enabled hosting takes the
				// current field texts as they are, empty strings included.
				if (!dialog.enableRadio.isSelected()) 
				{
					configuration = null;
				}
				else {
					configuration = new WebsiteConfig(
						dialog.indexDocField.getText(), 
						dialog.errorDocField.getText());
				}
				
				// With a configuration, the worker stores it through setBucketConfig; without one,
				// the other branch calls deleteBucket on the bucket.
				if (configuration != null) {
					
					final FtpFile target = dialog.bucket;
					final WebsiteConfig config = configuration;
					
					(new Thread(new Runnable() {
						@Override
						public void run() {
							
						    ProgressDialog progress = new ProgressDialog(dialog,
						    		StringUtil.tran("Set website configuration"),
						    		StringUtil.tran("Set website configuration"));
						    progress.setDetailsVisible(false, true);
						    GuiUtil.centerWindow(progress);
						    progress.setVisible(true);
						    
						    FtpSession session;
						    if ((session = FtpSession.openSession(
						    		target, 
						    		credentials)) != null) {
						        try {
						            // The dialog is disposed only after a successful write; on an
						            // error it stays open behind the progress details, so the
						            // fields can be changed and OK pressed again.
						            session.setBucketConfig(target, config);
						            progress.showFinished(true);
						            progress.close();
						            dialog.dispose();
						        }
						        catch (IOException e) {
						            progress.appendMessage(StringUtil.tran("Error") + ": " + e.getMessage());
						            progress.showFinished(true);
						            progress.setDetailsVisible(true, true);
						        }
						        catch (CloudFrontException e) {
						            progress.appendMessage(StringUtil.tran("Error") + ": " + e.getMessage());
						            progress.showFinished(true);
						            progress.setDetailsVisible(true, true);
						        }
						        finally {
						        	// The session is detached and unlocked on every exit from the
						        	// write, whether it succeeds or fails.
						        	session.setOwnerPanel(null);
						        	session.unlock();
						        }
						    } else {
						    	// With no session the progress window closes and the dialog stays
						    	// open.
						    	progress.showFinished(true);
						    	progress.close();
						    }
						}
					})).start();
					
				}
				else {
					
					final FtpFile target = dialog.bucket;
					
					(new Thread(new Runnable() {
						@Override
						public void run() {
							
						    ProgressDialog progress = new ProgressDialog(dialog,
						    		StringUtil.tran("Set website configuration"),
						    		StringUtil.tran("Set website configuration"));
						    progress.setDetailsVisible(false, true);
						    GuiUtil.centerWindow(progress);
						    progress.setVisible(true);
						    
						    FtpSession session;
						    if ((session = FtpSession.openSession(
						    		target, 
						    		credentials)) != null) {
						        try {
						            // Same flow as the enabled branch, except that it calls
						            // deleteBucket: success closes the progress window and the
						            // dialog, and failure leaves both open with the error.
						            session.deleteBucket(target);
						            progress.showFinished(true);
						            progress.close();
						            dialog.dispose();
						        }
						        catch (IOException e) {
						            progress.appendMessage(StringUtil.tran("Error") + ": " + e.getMessage());
						            progress.showFinished(true);
						            progress.setDetailsVisible(true, true);
						        }
						        catch (CloudFrontException e) {
						            progress.appendMessage(StringUtil.tran("Error") + ": " + e.getMessage());
						            progress.showFinished(true);
						            progress.setDetailsVisible(true, true);
						        }
						        finally {
						        	session.setOwnerPanel(null);
						        	session.unlock();
						        }
						    } else {
						    	progress.showFinished(true);
						    	progress.close();
						    }
						}
					})).start();
					
				}
			}
		});

		buttonPanel.add(okButton);

		cancelButton.setText(rb.getString("cancel")); //$NON-NLS-1$
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Cancel disposes the dialog without opening a session, so edits are discarded.
				dialog.dispose();
			}
		});

		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		contentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10,
				10, 10, 10));
		contentPanel.setLayout(new java.awt.BorderLayout());

		formPanel.setLayout(new java.awt.GridBagLayout());

		// Both radios belong to one ButtonGroup, so only one can be selected at a time; disable
		// starts selected until the loader reports a configuration.
		group.add(dialog.disableRadio);
		dialog.disableRadio.setSelected(true);
		dialog.disableRadio.setText(rb
				.getString("Do_not_enable_website_hosting")); //$NON-NLS-1$
		// Both radio listeners run the same code and read enableRadio rather than the clicked
		// button, so the three fields follow whichever state the group ends up in.
		dialog.disableRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dialog.errorDocField.setEnabled(dialog.enableRadio.isSelected());
				dialog.indexDocField.setEnabled(dialog.enableRadio.isSelected());
				dialog.endpointField.setEnabled(dialog.enableRadio.isSelected());
			}
		});

		// Grid rows 0 to 4: each radio spans columns 0 and 1, each label sits right-aligned in
		// column 0 with its field spanning columns 1 and 2, and Open takes column 3 of the
		// endpoint row.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(3, 3, 3, 3);
		formPanel.add(disableRadio, c);

		group.add(enableRadio);
		enableRadio.setText(rb.getString("Enable_website_hosting")); //$NON-NLS-1$
		enableRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dialog.errorDocField.setEnabled(dialog.enableRadio.isSelected());
				dialog.indexDocField.setEnabled(dialog.enableRadio.isSelected());
				dialog.endpointField.setEnabled(dialog.enableRadio.isSelected());
			}
		});

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(3, 3, 3, 3);
		formPanel.add(enableRadio, c);

		indexDocLabel.setText(rb.getString("Index_document")); //$NON-NLS-1$
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.LINE_END;
		c.insets = new Insets(3, 3, 3, 3);
		formPanel.add(indexDocLabel, c);

		// index.html is the default index document, while errorDocField starts empty.
		indexDocField.setText("index.html"); //$NON-NLS-1$
		// A preferred width of 80 is only the minimum wish; HORIZONTAL fill stretches the field
		// across its two columns.
		indexDocField.setPreferredSize(new Dimension(80, 28));
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(3, 3, 3, 3);
		formPanel.add(indexDocField, c);

		errorDocLabel.setText(rb.getString("Error_document")); //$NON-NLS-1$
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.LINE_END;
		c.insets = new Insets(3, 3, 3, 3);
		formPanel.add(errorDocLabel, c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(3, 3, 3, 3);
		formPanel.add(errorDocField, c);

		endpointLabel.setText(rb.getString("Endpoint")); //$NON-NLS-1$
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.LINE_END;
		c.insets = new Insets(3, 3, 3, 3);
		formPanel.add(endpointLabel, c);

		// Read-only, so the endpoint changes only through code: in the constructor and from the
		// loader's result.
		endpointField.setEditable(false);
		endpointField.setForeground(java.awt.Color.blue);
		// The constructor overwrites this text as soon as initComponents returns.
		endpointField.setText("www.example-bucket.com.s3-website-us-east-1.amazonaws.com"); //$NON-NLS-1$
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(3, 3, 3, 3);
		formPanel.add(endpointField, c);

		openButton.setText(rb.getString("Open")); //$NON-NLS-1$
		openButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				GuiUtil.openUrl("http://" + dialog.endpointField.getText());
			}
		});

		c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 4;
		c.insets = new Insets(3, 3, 3, 3);
		formPanel.add(openButton, c);

		contentPanel.add(formPanel, java.awt.BorderLayout.CENTER);

		northPanel.setLayout(new java.awt.BorderLayout());

		headerPanel.setLayout(new java.awt.BorderLayout());

		// Style 1 is Font.BOLD, here at 13 points.
		titleLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13)); //$NON-NLS-1$
		titleLabel.setText(rb.getString("Static_Website_Hosting")); //$NON-NLS-1$
		headerPanel.add(titleLabel, java.awt.BorderLayout.NORTH);

		// Twenty columns by two rows set the area's preferred size, which pack() uses.
		descriptionArea.setColumns(20);
		descriptionArea.setRows(2);
		// Unformatted text; the constructor replaces it with a version that names the bucket.
		descriptionArea.setText(rb
				.getString("Manage_static_website_hosting_settings_for_your_bucket")); //$NON-NLS-1$
		headerPanel.add(descriptionArea, java.awt.BorderLayout.CENTER);

		headerPanel.add(separator, java.awt.BorderLayout.SOUTH);

		northPanel.add(headerPanel, java.awt.BorderLayout.CENTER);

		contentPanel.add(northPanel, java.awt.BorderLayout.NORTH);

		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

		// pack() must follow every add so the dialog is sized to the preferred size of the
		// complete layout.
		pack();
	}

	// ========================================
	// Variables Declaration
	// ========================================
	
	private javax.swing.ButtonGroup group;
	private javax.swing.JButton cancelButton;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JLabel endpointLabel;
	private javax.swing.JButton okButton;
	private javax.swing.JLabel errorDocLabel;
	private javax.swing.JPanel formPanel;
	private javax.swing.JPanel headerPanel;
	private javax.swing.JLabel indexDocLabel;
	private javax.swing.JPanel northPanel;
	private javax.swing.JLabel titleLabel;
	private DescriptionArea descriptionArea;
	private javax.swing.JSeparator separator;
	private javax.swing.JButton openButton;
	/**
	 * These radios and fields are read and written by the listeners and worker threads; the other
	 * components are only needed for the layout.
	 */
	javax.swing.JRadioButton disableRadio;
	javax.swing.JRadioButton enableRadio;
	javax.swing.JTextField endpointField;
	javax.swing.JTextField errorDocField;
	javax.swing.JTextField indexDocField;

	// End of variables declaration

}
