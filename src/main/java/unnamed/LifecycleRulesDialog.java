/*
 * Modal dialog that shows a bucket's lifecycle rules in a table and lets the user add, edit,
 * delete and save them. Loading and saving each run on their own thread. That thread shows a
 * progress dialog and opens an FtpSession from the bucket and the stored session. In a finally
 * block it clears the session's owner panel and unlocks it. Every change goes into the
 * LifecycleConfig held by rulesModel, and markModified enables Save and makes Close ask for
 * confirmation. A successful save closes the dialog; a failed load or save leaves the error shown
 * in the progress dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * A dialog to set bucket lifecycle rules.
 */
public final class LifecycleRulesDialog extends JDialog {
	
	/**
	 * Single holder of the rules being edited. The load thread fills it, add, edit and delete
	 * change it, and save sends its whole LifecycleConfig.
	 */
	RuleTableModel rulesModel = new RuleTableModel();
	
	/** The bucket whose lifecycle rules are edited. */
	FtpFile bucket = null;
	
	/**
	 * Passed to FtpSession.openSession for each load and save.
	 */
	Cancelable session = null;
	
	/**
	 * Set by markModified after any confirmed add, edit or delete. Close asks before discarding
	 * while it is true.
	 */
	boolean modified = false;
	
	/** Creates new form LifecycleRulesDialog */
	public LifecycleRulesDialog(java.awt.Frame parent, Cancelable session, FtpFile bucket) {
		super(parent, StringUtil.tran("Lifecycle Rules"), true);
		
		this.bucket = bucket;
		this.session = session;
		
		// initComponents must run first, because loadRules uses rulesTable and headLabel.
		initComponents();
		loadRules();
		
		setSize(700, 600);
		WindowUtil.centerDialog(parent, this);
	}
	
	/**
	 * Shared by all instances; the Help button passes it to WindowUtil.showHelp.
	 */
	public static String helpTopic = "";
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		contentPanel = new javax.swing.JPanel();
		topPanel = new javax.swing.JPanel();
		descriptionPanel = new javax.swing.JPanel();
		titleLabel = new javax.swing.JLabel();
		descriptionArea = new DescriptionArea();
		separator = new javax.swing.JSeparator();
		tablePanel = new javax.swing.JPanel();
		headLabel = new javax.swing.JLabel();
		tableScrollPane = new javax.swing.JScrollPane();
		rulesTable = new javax.swing.JTable();
		southPanel = new javax.swing.JPanel();
		ruleButtonPanel = new javax.swing.JPanel();
		addButton = new javax.swing.JButton();
		editButton = new javax.swing.JButton();
		deleteButton = new javax.swing.JButton();
		dialogButtonPanel = new javax.swing.JPanel();
		saveButton = new javax.swing.JButton();
		closeButton = new javax.swing.JButton();
		helpButton = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		contentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.setLayout(new java.awt.BorderLayout());

		topPanel.setLayout(new java.awt.BorderLayout());

		descriptionPanel.setLayout(new java.awt.BorderLayout());

		// Style 1 is Font.BOLD.
		titleLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13));
		titleLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Lifecycle_Rules"));
		descriptionPanel.add(titleLabel, java.awt.BorderLayout.NORTH);

		descriptionArea.setColumns(20);
		descriptionArea.setRows(4);
		descriptionArea.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Bucket_Lifecycle_Rules_Description"));
		descriptionPanel.add(descriptionArea, java.awt.BorderLayout.PAGE_END);

		topPanel.add(descriptionPanel, java.awt.BorderLayout.CENTER);

		topPanel.add(separator, java.awt.BorderLayout.SOUTH);

		contentPanel.add(topPanel, java.awt.BorderLayout.NORTH);

		tablePanel.setLayout(new java.awt.BorderLayout());

		// Placeholder text; loadRules replaces it with a heading that names the bucket.
		headLabel.setText("Head");
		headLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 5, 3));
		tablePanel.add(headLabel, java.awt.BorderLayout.NORTH);

		rulesTable.setModel(rulesModel);
		tableScrollPane.setViewportView(rulesTable);

		tablePanel.add(tableScrollPane, java.awt.BorderLayout.CENTER);

		contentPanel.add(tablePanel, java.awt.BorderLayout.CENTER);

		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

		southPanel.setLayout(new java.awt.BorderLayout());

		addButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Add"));
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});

		ruleButtonPanel.add(addButton);

		editButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Edit"));
		editButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				editButtonActionPerformed(evt);
			}
		});

		ruleButtonPanel.add(editButton);

		deleteButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Delete"));
		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});
		ruleButtonPanel.add(deleteButton);

		southPanel.add(ruleButtonPanel, java.awt.BorderLayout.WEST);

		saveButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Save"));
		// Disabled until markModified runs, so an unchanged rule set cannot be saved.
		saveButton.setEnabled(false);
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveButtonActionPerformed(evt);
			}
		});

		dialogButtonPanel.add(saveButton);

		closeButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Close"));
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		dialogButtonPanel.add(closeButton);

		helpButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("help"));
		helpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				WindowUtil.showHelp(helpTopic);
			}
		});
		dialogButtonPanel.add(helpButton);

		southPanel.add(dialogButtonPanel, java.awt.BorderLayout.EAST);

		getContentPane().add(southPanel, java.awt.BorderLayout.SOUTH);

		pack();
	}

	/**
	 * Installs the renderers, sets the heading, then fetches the rules on a background thread so
	 * the dialog can appear while the fetch is in progress.
	 */
	private void loadRules() {
		RuleCellRenderer peopleCellRenderer = new RuleCellRenderer();
	        final int numColumns = RuleTableModel.COLUMN_NAMES.length;
	        // One renderer instance is registered for each column's class. Columns that share a
	        // class register it again with no extra effect.
	        for (int colIndex = 0; colIndex < numColumns; colIndex++) {
	            Class colClass = rulesTable.getModel().getColumnClass(colIndex);
	            rulesTable.setDefaultRenderer(colClass, peopleCellRenderer);
	        }
	        
		String bucketName = S3FileSystem2.toBucketName(this.bucket.getName());
		headLabel.setText(StringUtil.format("Lifecycle_rules_for_bucket",
				new Object[] { bucketName }));
		FtpFile folder = this.bucket;
		// Final copies so the anonymous Runnable can use them.
		final FtpFile val_bucket = folder;
		final RuleTableModel rules = this.rulesModel;

    	Thread t = new Thread(new Runnable() {
    		public void run() {
    	    	ProgressDialog dlg = new ProgressDialog(LifecycleRulesDialog.this, StringUtil.tran("List"), StringUtil.tran("Get Properties"));
    	    	dlg.setDetailsVisible(false, true);
    	    	WindowUtil.centerWindow(dlg);
    	    	dlg.setVisible(true);

		        // When no session can be opened, the progress dialog is closed and the table keeps
		        // the model's current contents.
		        FtpSession session = FtpSession.openSession(val_bucket, LifecycleRulesDialog.this.session);

		        if (session != null) {
		        	try {
		        		// The fetched config replaces the model's rules; only on success does the
		        		// progress dialog close itself.
		        		LifecycleConfig access = session.getBucketAcl(val_bucket);
		        		rules.setRules(access);
		        		dlg.showFinished(true);
		        		dlg.close();
		        	} catch (IOException ioe) {
		        		dlg.appendMessage(StringUtil.tran("Error") + ": " + ioe.getMessage());
		        		dlg.showFinished(true);
		        		dlg.setDetailsVisible(true, true);
		        	} catch (CloudFrontException cfe) {
		        		dlg.appendMessage(StringUtil.tran("Error") + ": " + cfe.getMessage());
		        		dlg.showFinished(true);
		        		dlg.setDetailsVisible(true, true);
		        	} finally {
		        		session.setOwnerPanel(null);
		        		session.unlock();
		        	}
		            
		        } else {
		        	dlg.showFinished(true);
		        	dlg.close();
		        }
    		}
    	});
    	
    	t.start();

		
	}
	
	/**
	 * The selected row index is used directly as an index into the config's rules list, so table
	 * rows must follow that list's order. The edit dialog changes the rule object itself, so
	 * confirming only needs a repaint and the modified flag.
	 */
	private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {
		int rowIndex = rulesTable.getSelectedRow();
		if (rowIndex >= 0) {
			LifecycleConfig lifecycleConfig = rulesModel.getRules();
			LifecycleRule rule = (LifecycleRule) lifecycleConfig.rules.get(rowIndex);
			LifecycleRuleDialog dlg = new LifecycleRuleDialog(this, rule); 
			dlg.setVisible(true);
			if (dlg.confirmed) {
				rulesModel.fireTableDataChanged();
				markModified(true);
			}
		}
	}
	
	/**
	 * The draft rule lives in a throwaway LifecycleConfig, so cancelling leaves the model
	 * untouched. Its default name is "rule-" followed by the current date formatted by
	 * DateFormatter.
	 */
	private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
		LifecycleConfig lfConfig = new LifecycleConfig();
		LifecycleRule rule = lfConfig.createRule("rule-" + DateFormatter.format(new Date()), 
				"", Boolean.valueOf(true));

		LifecycleRuleDialog dlg = new LifecycleRuleDialog(this, rule); 
		dlg.setVisible(true);
		if (dlg.confirmed && dlg.rule != null) {
			LifecycleRule resultRule = dlg.rule;
			// On confirmation a new rule is created inside the model's own config, and the name,
			// prefix, enabled flag, storage class, transition and expiration are copied from the
			// edited draft.
			LifecycleRule newRule = rulesModel.getRules().createRule(resultRule.getName(), 
					resultRule.getPrefix(), Boolean.valueOf(resultRule.isEnabled()));
			newRule.setStorageClass(resultRule.getStorageClass());
			newRule.setTransition(resultRule.getTransition());
			newRule.setExpiration(resultRule.getExpiration());

			rulesModel.fireTableDataChanged();
			markModified(true);
		}
	}

	private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {
		int rowIndex = rulesTable.getSelectedRow();
		if (rowIndex >= 0) {
			// Only YES deletes; NO, Cancel and closing the prompt leave the rule in place.
			int ret = JOptionPane.showConfirmDialog(this, StringUtil.tran("Are you sure to delete the rule?"),
				StringUtil.tran("Confirm Deletion"),
				JOptionPane.YES_NO_CANCEL_OPTION);
			if (ret == JOptionPane.YES_OPTION) {
				rulesModel.removeRow(rowIndex);
				markModified(true);
			}
		}
	}
	
	/**
	 * Records unsaved changes and enables Save; called after each confirmed add, edit or delete.
	 */
	final void markModified(boolean modified) {
		this.modified = true;
		saveButton.setEnabled(true);
	}

	/**
	 * Sends the model's whole config in one call. On success the progress dialog and this dialog
	 * are both closed; on error this dialog stays open with the edits kept.
	 */
	private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
		final FtpFile val_bucket = this.bucket;
    	final LifecycleConfig rules = this.rulesModel.getRules();

    	Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				ProgressDialog dlg = new ProgressDialog(LifecycleRulesDialog.this, StringUtil.tran("List"), StringUtil.tran("Save"));
    	    	dlg.setDetailsVisible(false, true);
    	    	WindowUtil.centerWindow(dlg);
    	    	dlg.setVisible(true);

		        FtpSession session = FtpSession.openSession(val_bucket, LifecycleRulesDialog.this.session);

		        if (session != null) {
		        	try {
		        		session.setBucketAcl(val_bucket, rules);
		        		dlg.showFinished(true);
		        		dlg.close();
		        		LifecycleRulesDialog.this.dispose();
		        	} catch (IOException ioe) {
		        		dlg.appendMessage(StringUtil.tran("Error") + ": " + ioe.getMessage());
		        		dlg.showFinished(true);
		        		dlg.setDetailsVisible(true, true);
		        	} catch (CloudFrontException cfe) {
		        		dlg.appendMessage(StringUtil.tran("Error") + ": " + cfe.getMessage());
		        		dlg.showFinished(true);
		        		dlg.setDetailsVisible(true, true);
		        	} finally {
		        		session.setOwnerPanel(null);
		        		session.unlock();
		        	}
		            
		        } else {
		        	dlg.showFinished(true);
		        	dlg.close();
		        }
    		}

    	});
    	t.start();
	}

	private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// With unsaved changes only YES closes; NO or Cancel keeps the dialog open. With no
		// changes it closes at once.
		if (modified) {
			int ret = JOptionPane.showConfirmDialog(this, StringUtil.tran("Lifecycle rule(s) have been modified. "
					+ "Do you want to close the dialog without saving them?"),
					StringUtil.tran("Confirm"),
					JOptionPane.YES_NO_CANCEL_OPTION);
			
			if (ret == JOptionPane.YES_OPTION) {
				this.dispose();
			}
		} else {
			this.dispose();
		}
	}
	
	private DescriptionArea descriptionArea;
	private javax.swing.JButton closeButton;
	private javax.swing.JPanel dialogButtonPanel;
	private javax.swing.JButton saveButton;
	private javax.swing.JButton deleteButton;
	private javax.swing.JButton editButton;
	private javax.swing.JButton addButton;
	private javax.swing.JPanel ruleButtonPanel;
	private javax.swing.JPanel southPanel;
	private javax.swing.JScrollPane tableScrollPane;
	private javax.swing.JPanel tablePanel;
	private javax.swing.JLabel headLabel;
	private javax.swing.JTable rulesTable;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JPanel topPanel;
	private javax.swing.JPanel descriptionPanel;
	private javax.swing.JSeparator separator;
	private javax.swing.JLabel titleLabel;
	private javax.swing.JButton helpButton;

}
