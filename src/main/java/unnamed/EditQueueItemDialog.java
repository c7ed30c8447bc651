/*
 * Modal Swing dialog that edits one or more queued transfer tasks at once, with the first selected
 * task acting as the reference ("head") for every comparison. Construction builds the widgets,
 * fills the overwrite choices and fonts, then scans all tasks against the head. That scan records
 * which names, paths, sites and overwrite modes differ and shows "Multiple Values" wherever they
 * do. When OK is pressed the names are checked for path separators, then the widgets are compared
 * with the head again and every changed field is written to each task between tryLock and unlock.
 * The task array, the queue model and the site choices made in the sub-dialogs are shared by the
 * scan, the button handlers and the save step.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * All widgets are created in initComponents; the tasks, queue, frame and chosen sites are set by
 * the constructor and the site buttons, then read by the save and property handlers.
 */
public class EditQueueItemDialog extends JDialog {

		private JButton cancelButton;
		private JButton okButton;
		private JButton propertiesButton;
		private JButton resetStatusButton;
		private JButton sourcePathButton;
		private JButton sourceBrowseButton;
		private JButton sourceSiteButton;
		private JButton targetPathButton;
		private JButton targetBrowseButton;
		private JButton targetSiteButton;
		private JCheckBox sourceArchiveCheckBox;
		private JCheckBox targetArchiveCheckBox;
		/**
		 * Holds five entries after setupFields (indexes 0..4), plus a sixth "Multiple Values"
		 * entry at index 5 when the selection's overwrite modes differ; which mode the last index
		 * means therefore depends on typeVaries.
		 */
		private JComboBox overwriteCombo;
		private JLabel nameTitleLabel;
		private JLabel overwriteLabel;
		private JLabel remarksTitleLabel;
		private JLabel remarksLabel;
		private JLabel statusTitleLabel;
		private JLabel jLabel5;
		private JLabel jLabel6;
		private JLabel sourcePathTitleLabel;
		private JLabel sourceSiteTitleLabel;
		private JLabel statusValueLabel;
		private JLabel targetPathTitleLabel;
		private JLabel targetSiteTitleLabel;
		private JPanel buttonPanel;
		private JPanel generalPanel;
		private JPanel sourcePanel;
		private JPanel targetPanel;
		private JPanel generalDetailsPanel;
		private JScrollPane errorScrollPane;
		private JTabbedPane tabbedPane;
		private JTextField nameField;
		/**
		 * These six text fields have package access, unlike the other widgets; saveItems reads
		 * their trimmed text back when comparing and rewriting the tasks.
		 */
		JTextField sourceNameField;
		JTextField sourcePathField;
		JTextField sourceSiteField;
		JTextField targetNameField;
		JTextField targetPathField;
		JTextField targetSiteField;
		private JTextPane errorPane;
		/**
		 * The selection being edited; index 0 is the head whose values seed every widget and
		 * decide the target checks for all tasks.
		 */
		TransferTask[] items = null;
		/**
		 * Model refreshed after a save or status reset so the table redraws the edited rows.
		 */
		QueueTableModel3 queue = null;
		/**
		 * Stays null until a site is picked with the matching site button; saveItems changes a
		 * task's site only when this is non-null and its id differs from the head's.
		 */
		Site targetSite = null;
		Site sourceSite = null;
		JFrame parentFrame = null;
	
	/**
	 * Cleared by populateFields when the tasks differ in transfer kind or archive flag, in which
	 * case the dialog is disposed; isSucceeded exposes it.
	 */
	private boolean succeeded = true;
	
	public final boolean isSucceeded(){
		return this.succeeded;
	}
	
	/**
	 * Each flag latches to true as soon as one task differs from the head and is never reset;
	 * saveItems uses them to tell a placeholder field from a real value.
	 */
	private boolean sourceNameVaries = false;
	private boolean targetNameVaries = false;
	private boolean typeVaries = false;
	private boolean sourcePathVaries = false;
	private boolean targetPathVaries = false;
	private boolean sourceSiteVaries = false;
	private boolean targetSiteVaries = false;
	/**
	 * True when any selected task is in state 4, which makes the reset-status button visible.
	 */
	private boolean hasUnsupportedItem = false;

	// item types 2, 7, 9 and 10 have no target
	private static boolean hasNoTarget(TransferTask item) {
		// Only the task's type is examined; every caller passes items[0], so the head's type
		// decides for the whole selection whether target fields are read or written.
		switch (item.getType()) {
			case 2:
			case 7:
			case 9:
			case 10:
				return true;

			default:
				return false;
		}
	}

	// two files without a site count as being on the same site
	private static boolean sameSite(RemoteFile a, RemoteFile b) {
		// When either side has no site the result is true only if both are null; otherwise two
		// different Site objects still count as the same when their site ids are equal.
		if (a.getSite() == null || b.getSite() == null) {
			return a.getSite() == b.getSite();
		}
		return a.getSite().getSiteId().equals(b.getSite().getSiteId());
	}

	/**
	 * Shared by splitPath and the chooser handlers to report a missing separator, a failed
	 * canonical path or a missing remote site.
	 */
	static Log  log = LogFactory.getLog(EditQueueItemDialog.class);

	/**
	 * The call order below matters: widgets must exist before setupFields fills the combo, and
	 * populateFields selects combo indexes that rely on those five entries. items must hold at
	 * least one task because items[0] is read after the scan.
	 */
	public EditQueueItemDialog(JFrame frame, QueuePanel panel,
			TransferTask[] items, QueueTableModel3 queue2) {
		// modal: blocks the other windows while it is open
		super(frame, StringUtil.tran("Edit selected queue item"), true);
		this.parentFrame = frame;
		this.queue = queue2;
		this.items = items;
		initComponents();
		setupFields();
		// May show a warning and dispose the dialog when the tasks are not all of one kind;
		// construction still continues to the sizing below.
		populateFields(items);

		TransferTask item = items[0];
		// Width is fixed at 350; height grows from 350 to 400 when the head carries a non-empty
		// error message, making room for the error pane. This replaces the size chosen by pack()
		// in initComponents.
		int windheight = 350;
		if(item.getErrorMessage() != null && !item.getErrorMessage().equals("")){
			windheight = windheight+50;
		}
		this.setSize(350, windheight);
	}


	private void setupFields() {
		// Builds five choices in a fixed order: index 0 is the default label, indexes 1 to 3 come
		// from overwriteLabels[1..3], and index 4 comes from overwriteLabels[5]. So indexes 0..3
		// equal overwrite modes 0..3, while index 4 stands for mode 5; for example, mode 2 shows
		// index 2 and mode 5 shows index 4.
		this.overwriteCombo.addItem( AppContext.defaultOverwriteLabel);
		for(int i = 1; i <= 3; i++){
			this.overwriteCombo.addItem(AppContext.overwriteLabels[i]);
		}
		this.overwriteCombo.addItem(AppContext.overwriteLabels[5]);
		this.nameField.setFont(GlobalOptions.getInstance().getTableFont());
		this.sourceNameField.setFont(GlobalOptions.getInstance().getTableFont());
		this.sourcePathField.setFont(GlobalOptions.getInstance().getTableFont());
		this.sourceSiteField.setFont(GlobalOptions.getInstance().getTableFont());
		this.targetNameField.setFont(GlobalOptions.getInstance().getTableFont());
		this.targetPathField.setFont(GlobalOptions.getInstance().getTableFont());
		this.targetSiteField.setFont(GlobalOptions.getInstance().getTableFont());
		// Each editable field, plus the name field and the error pane, selects all of its text on
		// a mouse click.
		this.nameField.addMouseListener(new SelectAllOnClick(this.nameField));
		this.sourceNameField.addMouseListener(new SelectAllOnClick(this.sourceNameField));
		this.sourcePathField.addMouseListener(new SelectAllOnClick(this.sourcePathField));
		this.targetNameField.addMouseListener(new SelectAllOnClick(this.targetNameField));
		this.targetPathField.addMouseListener(new SelectAllOnClick(this.targetPathField));
		this.errorPane.addMouseListener(new SelectAllOnClick(this.errorPane));
		// keyHandler is an instance field with an initialiser, so it already exists here: field
		// initialisers run before the constructor body.
		BaseAction.register(this.getRootPane(), keyHandler, 1);
	}

	/**
	 * Only called when the tasks' overwrite modes differ. The last entry is then the "Multiple
	 * Values" placeholder, so true means the user picked a concrete mode; with five entries the
	 * same test would treat mode 5 as unset.
	 */
	private boolean isOverwriteSet(){
		if(overwriteCombo.getSelectedIndex() != overwriteCombo.getItemCount()-1){
			return true;
		}
		return false;
	}


	/**
	 * Works in two phases. First each widget is compared with the head task to set one change flag
	 * per field. Then, if any flag is set, each task is rewritten under its own lock. Tasks that
	 * cannot be locked are skipped, and a single warning follows the table refresh.
	 */
	private void saveItems(TransferTask[] theItems){
		if(theItems == null || theItems.length == 0){
			return;
		}

		boolean couldNotChange = false;
		boolean queueItemChanged = false;
		// The head's type decides whether any target field is compared or rewritten for the whole
		// selection.
		boolean noTarget = hasNoTarget(theItems[0]);

		// With mixed modes a change means the user left the placeholder. Otherwise a head mode of
		// 0 to 3 changes when the selected index differs: mode 2 at index 2 is unchanged, at index
		// 4 changed. A head mode of 5 changes when anything other than the last entry (index 4) is
		// selected.
		if(typeVaries){
			if(this.isOverwriteSet()){
				queueItemChanged = true;
			}
		}else{
			if(theItems[0].getOverwriteMode() <= 3 && theItems[0].getOverwriteMode() != this.overwriteCombo.getSelectedIndex()){
				queueItemChanged = true;
			}
			if(theItems[0].getOverwriteMode() == 5 && this.overwriteCombo.getSelectedIndex() != this.overwriteCombo.getItemCount()-1){
				queueItemChanged = true;
			}			
		}

		if(theItems.length > 0){
			// Scratch array reused for every splitPath result in this method, first for the head
			// and later for each task.
			String[] localPath = null;

			boolean changingSource = false;
			// A varying path shows the placeholder, so only text other than the bundle's
			// Multiple_Values string counts as a change. Otherwise the head's folder part is
			// compared with the trimmed field text. For example, head "/in/a.txt" splits to "/in/"
			// and "a.txt"; the field text "/out/" sets changingSource.
			if(this.sourcePathVaries){
				if(!this.sourcePathField.getText().equals(ResourceBundle.getBundle("resources/bundle/strings").getString("Multiple_Values"))){
					changingSource = true;
				}
			}else{
				localPath = splitPath(theItems[0].getSourceField());
				if(!localPath[0].equals(this.sourcePathField.getText().trim())){
					changingSource = true;
				}
			}
			boolean changingSourceName = false;
			// Same test for the name part: with head "/in/a.txt", typing "b.txt" into the name
			// field sets changingSourceName while the path flag stays as computed above.
			if(this.sourceNameVaries){
				if(!this.sourceNameField.getText().equals(ResourceBundle.getBundle("resources/bundle/strings").getString("Multiple_Values"))){
					changingSourceName = true;
				}
			}else{
				localPath = splitPath(theItems[0].getSourceField());
				if(!localPath[1].equals(this.sourceNameField.getText().trim())){
					changingSourceName = true;
				}
			}
			boolean changingTarget = false;
			// Target path and name are compared only when the head has a target, so both flags
			// stay false for target-less types.
			if(!noTarget){
				if(this.targetPathVaries){
					if(!this.targetPathField.getText().equals(ResourceBundle.getBundle("resources/bundle/strings").getString("Multiple_Values"))){
						changingTarget = true;
					}
				}else{
					localPath = splitPath(theItems[0].getTargetField());
					if(!localPath[0].equals(this.targetPathField.getText().trim())){
						changingTarget = true;
					}
				}
			}
			boolean changingTargetName = false;
			if(!noTarget){
				if(this.targetNameVaries){
					if(!this.targetNameField.getText().equals(ResourceBundle.getBundle("resources/bundle/strings").getString("Multiple_Values"))){
						changingTargetName = true;
					}
				}else{
					localPath = splitPath(theItems[0].getTargetField());
					if(!localPath[1].equals(this.targetNameField.getText().trim())){
						changingTargetName = true;
					}
				}
			}
			boolean changeSourceArchive = false;
			// The archive flags are compared with the head only; a task whose own flag differs
			// from the head could not reach this point, because populateFields rejects such
			// selections.
			if(theItems[0].getSourceField().isArchive() != this.sourceArchiveCheckBox.isSelected()){
				changeSourceArchive = true;
			}
			boolean changeTargetArchive = false;
			if(!noTarget && theItems[0].getTargetField().isArchive() != this.targetArchiveCheckBox.isSelected()){
				changeTargetArchive = true;
			}
			boolean changeSourceSite = false;
			// A site change needs a remote head source and a site picked in the chooser; choosing
			// the same site id as the head's current one is not a change, while a head with no
			// site always counts as changed.
			if(theItems[0].getSourceField().isRemote() && this.sourceSite != null){
				if(theItems[0].getSourceField().getSite() == null || !this.sourceSite.getSiteId().equals(theItems[0].getSourceField().getSite().getSiteId())){
					changeSourceSite = true;
				}
			}
			boolean changeTargetSite = false;
			if(!noTarget && theItems[0].getTargetField().isRemote() && this.targetSite != null){
				if(theItems[0].getTargetField().getSite() == null || !this.targetSite.getSiteId().equals(theItems[0].getTargetField().getSite().getSiteId())){
					changeTargetSite = true;
				}
			}


			// When nothing changed no task is locked or modified, but the table is still refreshed
			// below.
			if(changingSource || changingTarget || changeSourceArchive || changingSourceName || changingTargetName ||changeTargetArchive || changeSourceSite || changeTargetSite || queueItemChanged){

				for(int i = 0; i < theItems.length; i++){
					TransferTask qItem = (TransferTask) theItems[i];
					// A task that cannot be locked keeps all its old values; the flag triggers one
					// warning after the loop instead of a dialog per task.
					if(!qItem.tryLock(false)){
						couldNotChange = true;
						continue;
					}

					//sourcepath
					RemoteFile sourceFile = null;
					// Path only: each task keeps its own file name but moves to the typed folder.
					// For a remote file the typed path is resolved against the task's current
					// FtpFile, the name is appended, and copyFrom is then called with the old
					// file.
					if(changingSource && !changingSourceName){//source path has changed
						if(!qItem.getSourceField().isRemote()){
							if(this.sourceArchiveCheckBox.isSelected()){
								sourceFile = DirectoryEntry.resolve(DirectoryEntry.fromPath(this.sourcePathField.getText().trim()), qItem.getSourceField().getName(), false);
							}else{
								sourceFile = RemoteFile.resolve(RemoteFile.fromPath(this.sourcePathField.getText().trim()), qItem.getSourceField().getName());
							}
						}else{//ftp
							sourceFile = FtpFile.resolve(FtpFile.resolve(((FtpFile)qItem.getSourceField()), this.sourcePathField.getText().trim()), qItem.getSourceField().getName());
							((FtpFile)sourceFile).copyFrom((FtpFile)qItem.getSourceField());
						}
					}else if(!changingSource && changingSourceName){//source name changed
						// Name only: each task keeps its own folder, taken per task from
						// splitPath, and receives the typed name. A remote file without a parent
						// file falls back to resolving the site's path separator against the
						// current file.
						if(!qItem.getSourceField().isRemote()){
							localPath = splitPath(qItem.getSourceField());
							if(this.sourceArchiveCheckBox.isSelected()){
								sourceFile = DirectoryEntry.resolve(DirectoryEntry.fromPath(localPath[0]), this.sourceNameField.getText().trim(), false);
							}else{
								sourceFile = RemoteFile.resolve(RemoteFile.fromPath(localPath[0]), this.sourceNameField.getText().trim());
							} 
						}else{//ftp
							FtpFile parentFile = (FtpFile)((FtpFile)qItem.getSourceField()).getParentFile(); 
							if(parentFile == null){
								parentFile = FtpFile.resolve((FtpFile)qItem.getSourceField(), qItem.getSourceField().getSite().getPathSeparator());
							}
							sourceFile = FtpFile.resolve(parentFile, this.sourceNameField.getText().trim());
							((FtpFile)sourceFile).copyFrom((FtpFile)qItem.getSourceField());
						}
					}else if(changingSource && changingSourceName){//should prepend the pathfield 
						// Path and name both changed: every task ends up at the same typed folder
						// and name, which is what the file chooser produces because it fills both
						// fields.
						if(!qItem.getSourceField().isRemote()){
							if(this.sourceArchiveCheckBox.isSelected()){
								sourceFile = DirectoryEntry.resolve(DirectoryEntry.fromPath(this.sourcePathField.getText().trim()), this.sourceNameField.getText().trim(), false);
							}else{
								sourceFile = RemoteFile.resolve(RemoteFile.fromPath(this.sourcePathField.getText().trim()), this.sourceNameField.getText().trim());
							}
						}else{//ftp
							sourceFile = FtpFile.resolve(FtpFile.resolve(((FtpFile)qItem.getSourceField()), this.sourcePathField.getText().trim()), this.sourceNameField.getText().trim());
							((FtpFile)sourceFile).copyFrom((FtpFile)qItem.getSourceField());
						}
					}else if(changeSourceArchive){
						if(!qItem.getSourceField().isRemote()){
							localPath = splitPath(qItem.getSourceField());
							if(this.sourceArchiveCheckBox.isSelected()){
								sourceFile = DirectoryEntry.resolve(DirectoryEntry.fromPath(localPath[0]), localPath[1], false);
							}else{
								sourceFile = RemoteFile.resolve(RemoteFile.fromPath(localPath[0]), localPath[1]);
							} 
						}else{//ftp
							Alerts.showError("The item is not on the local site");

						}
					}
					// Without a rebuilt file the site is set directly on the task's existing
					// source object, so a site-only edit modifies that object rather than a copy.
					if(changeSourceSite){
						if(sourceFile == null){
							sourceFile = qItem.getSourceField();
						}
						sourceFile.setSite(sourceSite);
					}
					if(sourceFile != null){
						qItem.setSourceField(sourceFile);
					}

					//targetpath
					RemoteFile targetFile = null;
					// Target side mirrors the source logic above, using the target fields,
					// checkbox and chosen target site; since the change flags are false for
					// target-less types, no branch runs for them.
					if(changingTarget && !changingTargetName){//target path has changed
						if(!qItem.getTargetField().isRemote()){
							if(this.targetArchiveCheckBox.isSelected()){
								targetFile = DirectoryEntry.resolve(DirectoryEntry.fromPath(this.targetPathField.getText().trim()), qItem.getTargetField().getName(), false);
							}else{
								targetFile = RemoteFile.resolve(RemoteFile.fromPath(this.targetPathField.getText().trim()), qItem.getTargetField().getName());
							}
						}else{//ftp
							targetFile = FtpFile.resolve(FtpFile.resolve(((FtpFile)qItem.getTargetField()), this.targetPathField.getText().trim()), qItem.getTargetField().getName());
							((FtpFile)targetFile).copyFrom((FtpFile)qItem.getTargetField());
						}
					}else if(!changingTarget && changingTargetName){//target name changed
						if(!qItem.getTargetField().isRemote()){
							localPath = splitPath(qItem.getTargetField());
							if(this.targetArchiveCheckBox.isSelected()){
								targetFile = DirectoryEntry.resolve(DirectoryEntry.fromPath(localPath[0]), this.targetNameField.getText().trim(), false);

							}else{
								targetFile = RemoteFile.resolve(RemoteFile.fromPath(localPath[0]), this.targetNameField.getText().trim());
							} 
						}else{//ftp
							FtpFile parentFile = (FtpFile)((FtpFile)qItem.getTargetField()).getParentFile(); 
							if(parentFile == null){
								parentFile = FtpFile.resolve((FtpFile)qItem.getTargetField(), qItem.getTargetField().getSite().getPathSeparator());
							}
							targetFile = FtpFile.resolve(parentFile, this.targetNameField.getText().trim());
							((FtpFile)targetFile).copyFrom((FtpFile)qItem.getTargetField());
						}
					}else if(changingTarget && changingTargetName){//should prepend the pathfield 
						if(!qItem.getTargetField().isRemote()){
							if(this.targetArchiveCheckBox.isSelected()){
								targetFile = DirectoryEntry.resolve(DirectoryEntry.fromPath(this.targetPathField.getText().trim()), this.targetNameField.getText().trim(), false);
							}else{
								targetFile = RemoteFile.resolve(RemoteFile.fromPath(this.targetPathField.getText().trim()), this.targetNameField.getText().trim());
							}
						}else{//ftp
							targetFile = FtpFile.resolve(FtpFile.resolve(((FtpFile)qItem.getTargetField()), this.targetPathField.getText().trim()), this.targetNameField.getText().trim());
							((FtpFile)targetFile).copyFrom((FtpFile)qItem.getTargetField());
						}
					}else if(changeTargetArchive){
						if(!qItem.getTargetField().isRemote()){
							localPath = splitPath(qItem.getTargetField());
							if(this.targetArchiveCheckBox.isSelected()){
								targetFile = DirectoryEntry.resolve(DirectoryEntry.fromPath(localPath[0]), localPath[1], false);
							}else{
								targetFile = RemoteFile.resolve(RemoteFile.fromPath(localPath[0]), localPath[1]);
							} 
						}else{//ftp
							Alerts.showError("The item is not on the local site");

						}

					}
					if(changeTargetSite){
						if(targetFile == null){
							targetFile = qItem.getTargetField();
						}
						targetFile.setSite(this.targetSite);
					}
					if(targetFile != null){
						qItem.setTargetField(targetFile);
					}

					// Without mixed modes, indexes 0..3 are stored as modes 0..3 and the last
					// index (4) as mode 5. With mixed modes there are six entries: indexes 0..3
					// map to modes 0..3, index 4 (count-2) maps to mode 5, and the placeholder at
					// index 5 leaves the mode untouched.
					if(queueItemChanged){
						if(!typeVaries){//all items are of same type
							if(this.overwriteCombo.getSelectedIndex() < this.overwriteCombo.getItemCount()-1 && this.overwriteCombo.getSelectedIndex() >= 0){
								qItem.setOverwriteMode((short)overwriteCombo.getSelectedIndex());
							}else{
								if(this.overwriteCombo.getSelectedIndex() == this.overwriteCombo.getItemCount()-1){
									qItem.setOverwriteMode((short)5);
								}
							}
						}else{//multiple items with different types
							if(this.isOverwriteSet()){//need to set overwrite explicitly
								if(this.overwriteCombo.getSelectedIndex() < this.overwriteCombo.getItemCount()-2 && this.overwriteCombo.getSelectedIndex() >= 0){
									qItem.setOverwriteMode((short)overwriteCombo.getSelectedIndex());
								}else{//for resume/noresume
									if(this.overwriteCombo.getSelectedIndex() == this.overwriteCombo.getItemCount()-2){
										qItem.setOverwriteMode((short)5);
									}
								}													


							}
						}
					}

					// Reached only for tasks locked above; the lock is held throughout the file
					// and mode rewrites, including while any error alert is shown.
					qItem.unlock();
				}
			}
		}

		// Refresh runs on every save, even when no flag was set, and before the warning so the
		// table already shows what did change.
		queue.refreshVisibleRows();
		if(couldNotChange){
			JOptionPane.showMessageDialog( this, StringUtil.tran("We cannot change some items"),
			StringUtil.tran("Edit Warning"),JOptionPane.WARNING_MESSAGE
		);
		}

	}


	//a null path or a path equal to the separator gives two empty parts
	private static String[] splitPath( RemoteFile rFile){
		// The separator comes from the file's site, or from Site.createSite() when it has none.
		// The split is made after the last separator, so the folder part keeps its trailing
		// separator: "/a/b/c.txt" gives "/a/b/" and "c.txt", and "/a/b/" gives "/a/b/" and "". The
		// array always has two non-null elements, so callers can index it freely.
		String _path = rFile.getPath();
		String[] toReturn = new String[]{"", ""};
		String pathSep = null;
		if(rFile.getSite() != null){
			pathSep = rFile.getSite().getPathSeparator();
		}else{
			pathSep = Site.createSite().getPathSeparator();
		}
		if(_path == null || _path.equals(pathSep)){
			return toReturn;
		}
		int tail = _path.lastIndexOf(pathSep);
		// A path without any separator is logged and yields two empty strings, the same result as
		// a null path.
		if(tail < 0){
			log.error("Failed to find the proper pathname");
			return toReturn;
		}
		String pathField = _path.substring(0, tail+1);
		String nameField = _path.substring(tail+1);

		toReturn[0] = pathField;
		toReturn[1] = nameField;
		return toReturn;
	}

	/**
	 * Scans every task, including the head at index 0, against the head to fill the widgets and
	 * set the variance flags that saveItems later relies on. An empty array, a null head source,
	 * or a null head target when one is expected makes it return early, which leaves the widgets
	 * at their initComponents defaults.
	 */
	private void populateFields(TransferTask[] theItems){
		if(theItems.length == 0){
			return;
		}
		TransferTask head = theItems[0];

		// Every task must share this transfer kind, or the dialog is abandoned in the loop below.
		short transferKind = head.getTransferKind();
		boolean headNoTarget = hasNoTarget(head);
		String[] headSourceLocalPath = null;
		String[] headTargetLocalPath = null;

		// type 9 items have metadata, type 7 items have permissions
		if(head.getType() == 9 || head.getType() == 7){
			// Button text depends on type; for every other type the button is hidden, so
			// propertiesButton_actionPerformed only runs for types 7 and 9.
			this.propertiesButton.setVisible(true);
			if(head.getType() == 7){
				this.propertiesButton.setText(StringUtil.tran("Permission") + "...");
			}else if(head.getType() == 9){
				this.propertiesButton.setText(StringUtil.tran("Metadata") + "...");
			}
		}else{
			this.propertiesButton.setVisible(false);
		}

		if(head.getSourceField() == null){
			JOptionPane.showConfirmDialog(this, StringUtil.tran("Item's source is null"));
			return;
		}else{
			headSourceLocalPath = splitPath(head.getSourceField());
		}

		if(!headNoTarget){
			if(head.getTargetField() == null){
				JOptionPane.showConfirmDialog(this, StringUtil.tran("Item's target is null"));
				return;
			}else{
				headTargetLocalPath = splitPath(head.getTargetField());
			}
		}

		//set transfer's state & remarks
		String transferStateStr = head.describeState();
		String remarksStr = head.describe();

		// Tab index 2 is the Target tab, the third one added in initComponents after General and
		// Source.
		if(headNoTarget){
			tabbedPane.setEnabledAt(2, false);
			this.overwriteLabel.setVisible(false);
			this.overwriteCombo.setVisible(false);
		}

		if(theItems.length > 0){

			for(int i = 0; i < theItems.length; i++){
				TransferTask item = theItems[i];
				// A different transfer kind or archive flag on either side aborts the whole edit:
				// a warning is shown, succeeded is cleared and the dialog is disposed before any
				// field is filled.
				if(item.getTransferKind() != transferKind ||
						(head.getSourceField() != null && item.getSourceField() != null && item.getSourceField().isArchive() != head.getSourceField().isArchive()) || 
						(head.getTargetField() != null && item.getTargetField() != null && item.getTargetField().isArchive() != head.getTargetField().isArchive())
				){
					JOptionPane.showMessageDialog( this,StringUtil.tran("Queue items are not of same type"),
					StringUtil.tran("Edit Warning"),JOptionPane.WARNING_MESSAGE
				);
					this.succeeded = false;
					this.dispose();
					return;
				}else{

					// Differences in state or remark text only change what is displayed, while a
					// differing overwrite mode also sets typeVaries, which changes the combo's
					// entries.
					if(item.getState() != head.getState()){
						transferStateStr = StringUtil.tran("Multiple Values");
					}
					if( ! item.describe().equals( head.describe() ) ){
						remarksStr = StringUtil.tran("Multiple Values");
					}
					if(item.getOverwriteMode() != head.getOverwriteMode()){
						this.typeVaries = true;
					}
					if(item.getState() == 4){
						this.hasUnsupportedItem = true;
					}
					// Each variance check is guarded by its own flag, so once a field is known to
					// vary, later tasks skip that comparison; splitPath still runs for every task.
					if(!this.sourceSiteVaries && ! sameSite(item.getSourceField(), head.getSourceField())){
						this.sourceSiteVaries = true;
					}
					String[] sourceLocalPath = splitPath(item.getSourceField());
					if(!this.sourceNameVaries && ! sourceLocalPath[1].equals( headSourceLocalPath[1] ) ){
						this.sourceNameVaries = true;
					}
					if(!this.sourcePathVaries && ! sourceLocalPath[0].equals( headSourceLocalPath[0] ) ){
						this.sourcePathVaries = true;
					}

					if(!headNoTarget){
						if(!this.targetSiteVaries && ! sameSite(item.getTargetField(), head.getTargetField())){
							this.targetSiteVaries = true;
						}
						String[] targetLocalPath = splitPath(item.getTargetField());

						if(!this.targetNameVaries && ! targetLocalPath[1].equals( headTargetLocalPath[1] ) ){
							this.targetNameVaries = true;
						}
						if(!this.targetPathVaries && ! targetLocalPath[0].equals( headTargetLocalPath[0] ) ){
							this.targetPathVaries = true;
						}
					}
				}
			}
		}

		//set source and target file names
		if(sourceNameVaries || targetNameVaries){

			nameField.setText(StringUtil.tran("Multiple Values"));
		}else{
			nameField.setText(headSourceLocalPath[1]);
		}

		// A varying name becomes read-only and its file chooser is disabled, because that chooser
		// would overwrite both name and path. Otherwise the chooser is enabled only for a local
		// (non-remote) head file; the folder button below depends only on local versus remote.
		if(sourceNameVaries){
			this.sourceNameField.setText(StringUtil.tran("Multiple Values"));
			this.sourceNameField.setEditable(false);
			this.sourcePathButton.setEnabled(false);
		}else{
			this.sourceNameField.setText(headSourceLocalPath[1]);
			if(! head.getSourceField().isRemote() ){
				this.sourcePathButton.setEnabled(true);
			}else{
				this.sourcePathButton.setEnabled(false);
			}
		}
		this.sourceBrowseButton.setEnabled(! head.getSourceField().isRemote() );
		if(!headNoTarget){
			if(targetNameVaries){
				targetNameField.setText(StringUtil.tran("Multiple Values"));
				targetNameField.setEditable(false);
				targetPathButton.setEnabled(false);
			}else{
				this.targetNameField.setText(headTargetLocalPath[1]);
				if(! head.getTargetField().isRemote() ){
					this.targetPathButton.setEnabled(true);
				}else{
					this.targetPathButton.setEnabled(false);
				}
			}
			this.targetBrowseButton.setEnabled( ! head.getTargetField().isRemote());
		}			


		//set source&target paths
		if(sourcePathVaries){
			sourcePathField.setText(StringUtil.tran("Multiple Values"));
		}else{
			sourcePathField.setText(headSourceLocalPath[0]);
		}

		if(!headNoTarget){
			if(targetPathVaries){
				targetPathField.setText(StringUtil.tran("Multiple Values"));
			}else{
				targetPathField.setText(headTargetLocalPath[0]);
			}
		}

		//set overwrite settings
		if(typeVaries){
			overwriteCombo.addItem(StringUtil.tran("Multiple Values"));
			overwriteCombo.setSelectedItem(StringUtil.tran("Multiple Values"));
		}else{
			// Modes 0 to 3 select the same index, mode 5 selects the last entry (index 4), and any
			// other mode falls back to index 0.
			if(head.getOverwriteMode() <= 3 && head.getOverwriteMode() >= 0){
				overwriteCombo.setSelectedIndex(head.getOverwriteMode());
			}else{
				if(head.getOverwriteMode() == 5){
					overwriteCombo.setSelectedIndex(overwriteCombo.getItemCount()-1);
				}else{
					overwriteCombo.setSelectedIndex(0);
				}
				 
			}
		}

		if(!this.hasUnsupportedItem){
			resetStatusButton.setVisible(false);
		}else{
			this.resetStatusButton.setVisible(true);
		}

		//this explains transfer actions if any
		if(theItems.length <= 1 && ((head.getErrorMessage() != null && ! head.getErrorMessage().equals("")) || ( head.getSourceName() !=null && !head.getSourceName().equals("")))){
			AppContext.getInstance().prepareErrorPane(errorPane, false);
			AppContext.getInstance().appendMessage(errorPane, StringUtil.tran("Last error from") + " " + TransferTask.describeThread(head.getQueuePosition())+":", 3, 0, "");
			if(( head.getSourceName() !=null && !head.getSourceName().equals(""))){
				if(head.getMetadata() !=null && !head.getMetadata().equals("")){
					AppContext.getInstance().appendMessage(errorPane, head.getMetadata(), 1, ErrorHandler2.sourceStyle, ErrorHandler2.createStyle(ErrorHandler2.sourceStyle, null));
				}
				if(head.getTargetName() !=null && !head.getTargetName().equals("")){
					AppContext.getInstance().appendMessage(errorPane, head.getTargetName(), 2, ErrorHandler2.sourceStyle, ErrorHandler2.createStyle(ErrorHandler2.sourceStyle, null));
				}
				AppContext.getInstance().appendMessage(errorPane, head.getSourceName(), 5, ErrorHandler2.sourceStyle, ErrorHandler2.createStyle(ErrorHandler2.sourceStyle, null));
			}
			if((head.getErrorMessage() != null && ! head.getErrorMessage().equals(""))){
				if(head.getRemoteName() !=null && !head.getRemoteName().equals("")){
					AppContext.getInstance().appendMessage(errorPane, head.getRemoteName(), 1, ErrorHandler2.targetStyle, ErrorHandler2.createStyle(ErrorHandler2.targetStyle, null));
				}
				if(head.getLocalName() !=null && !head.getLocalName().equals("")){
					AppContext.getInstance().appendMessage(errorPane, head.getLocalName(), 2, ErrorHandler2.targetStyle, ErrorHandler2.createStyle(ErrorHandler2.targetStyle, null));
				}				
				AppContext.getInstance().appendMessage(errorPane, head.getErrorMessage(), 5, ErrorHandler2.targetStyle, ErrorHandler2.createStyle(ErrorHandler2.targetStyle, null));
			}

		}else{
			this.errorScrollPane.setVisible(false);
		}

		//set status&remarks
		this.statusValueLabel.setText( transferStateStr);
		// The tooltip repeats the remark text, which can be longer than the label's preferred
		// width of 200.
		this.remarksLabel.setText( remarksStr);
		this.remarksLabel.setToolTipText(remarksStr);

		//set archive checks
		this.sourceArchiveCheckBox.setEnabled( ! head.getSourceField().isRemote());
		this.sourceArchiveCheckBox.setSelected( head.getSourceField().isArchive());
		if(!headNoTarget){
			this.targetArchiveCheckBox.setEnabled(!head.getTargetField().isRemote());
			this.targetArchiveCheckBox.setSelected(head.getTargetField().isArchive());
		}

		//set site fields
		if(head.getSourceField().getSite() == null){
			this.sourceSiteField.setText("");
		}else{
			this.sourceSiteField.setText(head.getSourceField().getSite().getDisplayName());
		}
		this.sourceSiteField.setEnabled(false);
		this.sourceSiteButton.setEnabled(head.getSourceField().isRemote());

		if(!headNoTarget){
			if(head.getTargetField().getSite() == null){
				this.targetSiteField.setText("");
			}else{
				this.targetSiteField.setText(head.getTargetField().getSite().getDisplayName());
			}
			this.targetSiteField.setEnabled(false);
			this.targetSiteButton.setEnabled(head.getTargetField().isRemote());
		}
	}

	/**
	 * These package-level static methods each forward to one private handler of the given dialog,
	 * giving other classes in the package a way to run the handlers without making them public.
	 */
	static void resetItemStatus(EditQueueItemDialog dialog, ActionEvent event) {
		dialog.resetStatusButton_actionPerformed(event);
	}

	static void chooseSourceSite(EditQueueItemDialog dialog, ActionEvent event) {
		dialog.sourceSiteButton_actionPerformed(event);
	}

	static void chooseSourceFile(EditQueueItemDialog dialog, ActionEvent event) {
		dialog.sourcePathButton_actionPerformed(event);
	}

	static void chooseSourceFolder(EditQueueItemDialog dialog, ActionEvent event) {
		dialog.sourceBrowseButton_actionPerformed(event);
	}

	static void chooseTargetSite(EditQueueItemDialog dialog, ActionEvent event) {
		dialog.targetSiteButton_actionPerformed(event);
	}

	static void chooseTargetFile(EditQueueItemDialog dialog, ActionEvent event) {
		dialog.targetPathButton_actionPerformed(event);
	}

	static void chooseTargetFolder(EditQueueItemDialog dialog, ActionEvent event) {
		dialog.targetBrowseButton_actionPerformed(event);
	}

	static void editItemProperties(EditQueueItemDialog dialog, ActionEvent event) {
		dialog.propertiesButton_actionPerformed(event);
	}

	/**
	 * The save may not close the dialog: it stays open when a name fails the separator check.
	 */
	static void saveAndClose(EditQueueItemDialog dialog, ActionEvent event) {
		dialog.okButton_actionPerformed(event);
	}

	static void closeWithoutSaving(EditQueueItemDialog dialog, ActionEvent event) {
		dialog.cancelButton_actionPerformed(event);
	}

	// only items in state 4 are reset, to state 2
	private void resetStatusButton_actionPerformed(ActionEvent e) {
		for(int i = 0; i < this.items.length; i++){
			TransferTask qItem = this.items[i];
			if(qItem.getState() == 4 && qItem.tryLock(false)){
				qItem.setState((short)2);
				if(qItem.getType() == 14 && qItem instanceof JobQuery){
					GlacierRetrievalWorker.getInstance().queueItem(this.queue, (JobQuery) qItem);
				}
				qItem.resetError();
				qItem.unlock();
			}
		}

		queue.refreshVisibleRows();
	}

	private void sourceSiteButton_actionPerformed(ActionEvent e) {
		// Works only for a remote head source; the chooser opens with the head's current site. A
		// result of 0 with a selected node stores the found site in sourceSite and shows its name.
		// Tasks are not touched until the save step; if the head source is local, only an error is
		// logged.
		TransferTask head = this.items[0];
		if(head != null && head.getSourceField().isRemote()){
			SiteSelectionDialog siteDialog = new SiteSelectionDialog(this.parentFrame, (Site) head.getSourceField().getSite(), false);
			siteDialog.setVisible(true);
			if(siteDialog.result == 0){
				SiteTreeNode node = siteDialog.siteTree.getSelectedNode();
				if(node != null){
					Site site = AppContext.getInstance().findSite(node.getKey());
					log.info(site.getDescription());
					this.sourceSite = site;
					this.sourceSiteField.setText(site.getDisplayName());
				}
			}
			return;
		}
		log.error("No remote site was found!");
	}

	// picks a local file and fills in its name and folder
	private void sourcePathButton_actionPerformed(ActionEvent e) {
		// A result of 0 from showDialog counts as a chosen file. Because both the name and path
		// fields are rewritten, saveItems usually sees both changes and gives every selected task
		// the same folder and name.
		FileChooser chooser = new FileChooser(this);
		if(chooser.showDialog(this) == 0){
			File file = chooser.getSelectedFile();
			String[] localPath = splitPath(RemoteFile.fromFile(file));
			this.sourceNameField.setText(localPath[1]);
			this.sourcePathField.setText(localPath[0]);
		}
	}

	// picks a local folder; the path always ends with the separator
	private void sourceBrowseButton_actionPerformed(ActionEvent e) {
		// Selection mode 1 is passed to the chooser for folders. A trailing separator is added so
		// the text matches the folder part that splitPath produces: "/home/u/in" becomes
		// "/home/u/in/". An unchanged folder therefore still compares equal to the head's path. If
		// the canonical path fails, the error is logged and the field keeps its text.
		FileChooser chooser = new FileChooser(this);
		chooser.setSelectionMode(1);
		if(chooser.showDialog(this) == 0){
			File file = chooser.getSelectedFile();
			try{
				String canonicalPath = file.getCanonicalPath();
				if(!canonicalPath.endsWith(LocalSite.getInstance().getPathSeparator())){
					canonicalPath = canonicalPath + LocalSite.getInstance().getPathSeparator();
				}
				this.sourcePathField.setText(canonicalPath);
			}catch(IOException ex){
				log.error(ex);
			}
		}
	}

	private void targetSiteButton_actionPerformed(ActionEvent e) {
		// Target counterpart of the source site chooser: it requires a remote head target and
		// stores the pick in targetSite for saveItems.
		TransferTask head = this.items[0];
		if(head != null && head.getTargetField().isRemote()){
			SiteSelectionDialog siteDialog = new SiteSelectionDialog(this.parentFrame, (Site) head.getTargetField().getSite(), false);
			siteDialog.setVisible(true);
			if(siteDialog.result == 0){
				SiteTreeNode node = siteDialog.siteTree.getSelectedNode();
				if(node != null){
					Site site = AppContext.getInstance().findSite(node.getKey());
					log.info(site.getDescription());
					this.targetSite = site;
					this.targetSiteField.setText(site.getDisplayName());
				}
			}
			return;
		}
		log.error("No remote site was found!");
	}

	private void targetPathButton_actionPerformed(ActionEvent e) {
		// Target counterpart of the source file chooser; it fills both target fields from the
		// chosen file.
		FileChooser chooser = new FileChooser(this);
		if(chooser.showDialog(this) == 0){
			File file = chooser.getSelectedFile();
			String[] localPath = splitPath(RemoteFile.fromFile(file));
			this.targetNameField.setText(localPath[1]);
			this.targetPathField.setText(localPath[0]);
		}
	}

	private void targetBrowseButton_actionPerformed(ActionEvent e) {
		// Target counterpart of the folder chooser, adding the local separator to the canonical
		// path in the same way.
		FileChooser chooser = new FileChooser(this);
		chooser.setSelectionMode(1);
		if(chooser.showDialog(this) == 0){
			File file = chooser.getSelectedFile();
			try{
				String canonicalPath = file.getCanonicalPath();
				if(!canonicalPath.endsWith(LocalSite.getInstance().getPathSeparator())){
					canonicalPath = canonicalPath + LocalSite.getInstance().getPathSeparator();
				}
				this.targetPathField.setText(canonicalPath);
			}catch(IOException ex){
				log.error(ex);
			}
		}
	}

	private void propertiesButton_actionPerformed(ActionEvent e) {
		// Reached only for type 9 or 7, the only types that show the button. The sub-dialog is
		// seeded from the head, and on confirm every task of the matching class that can be locked
		// is overwritten. Tasks of another class are skipped silently, and tasks whose lock fails
		// trigger one warning. The values are written at once, independent of OK or Cancel.
		TransferTask head = this.items[0];
		boolean couldNotChange = false;
		if(head.getType() == 9){
			KeyValueQuery metadataItem = (KeyValueQuery) head;
			Map metadata = metadataItem.keyValues;
			Map userMetadata = metadataItem.rangeValues;
			MetadataDialog metadataDialog = new MetadataDialog(this, metadata, userMetadata, metadataItem.recursive);
			metadataDialog.setVisible(true);
			if(metadataDialog.confirmed){
				for(int i = 0; i < this.items.length; i++){
					if(this.items[i] instanceof KeyValueQuery){
						if(this.items[i].tryLock(false)){
							KeyValueQuery qItem = (KeyValueQuery) this.items[i];
							qItem.recursive = metadataDialog.applySubfoldersBox.isSelected();
							// Both maps are emptied and refilled from the dialog's model,
							// replacing rather than merging each task's previous entries.
							qItem.keyValues.clear();
							qItem.keyValues.putAll(metadataDialog.metadataModel.getAddedHeaders());
							qItem.rangeValues.clear();
							qItem.rangeValues.putAll(metadataDialog.metadataModel.getRemovedHeaders());
							qItem.unlock();
						}else{
							couldNotChange = true;
						}
					}
				}
			}
		}else if(head.getType() == 7){
			ChmodTask chmodItem = (ChmodTask) head;
			Credential permissions = chmodItem.dataSource;
			PermissionDialog permDialog = new PermissionDialog(this, permissions, true);
			permDialog.applySubfoldersBox.setSelected(chmodItem.recurring);
			permDialog.setVisible(true);
			if(permDialog.confirmed){
				for(int i = 0; i < this.items.length; i++){
					if(this.items[i] instanceof ChmodTask){
						if(this.items[i].tryLock(false)){
							ChmodTask qItem = (ChmodTask) this.items[i];
							// Every locked ChmodTask receives the dialog's permissions and its
							// subfolder choice; the head's values served only to seed the dialog.
							qItem.dataSource = permDialog.getPermissions();
							qItem.recurring = permDialog.applySubfoldersBox.isSelected();
							qItem.unlock();
						}else{
							couldNotChange = true;
						}
					}
				}
			}
		}
		if(couldNotChange){
			JOptionPane.showMessageDialog( this, StringUtil.tran("We cannot change some items"),
			StringUtil.tran("Edit Warning"),JOptionPane.WARNING_MESSAGE
		);
		}
	}

	// names must not contain the path separator
	private void okButton_actionPerformed(ActionEvent e) {
		// Only the head's separators are checked: the source name always, and the target name only
		// when the head type has a target. A failed check shows an error and leaves the dialog
		// open for correction. Success saves, then disposes.
		TransferTask[] theItems = this.items;
		boolean valid;
		if(this.sourceNameField.getText().indexOf(theItems[0].getSourceField().getSeparator()) >= 0){
			JOptionPane.showMessageDialog(this,
				ResourceBundle.getBundle("resources/bundle/strings").getString("Source_Name_cannot_contain_path_seperatar") + " " + theItems[0].getSourceField().getSeparator(),
				ResourceBundle.getBundle("resources/bundle/strings").getString("Edit_Warning"), JOptionPane.ERROR_MESSAGE);
			valid = false;
		}else if(!hasNoTarget(theItems[0]) && this.targetNameField.getText().indexOf(theItems[0].getTargetField().getSeparator()) >= 0){
			JOptionPane.showMessageDialog(this,
				ResourceBundle.getBundle("resources/bundle/strings").getString("Target_Name_cannot_contain_path_seperatar") + " " + theItems[0].getTargetField().getSeparator(),
				ResourceBundle.getBundle("resources/bundle/strings").getString("Edit_Warning"), JOptionPane.ERROR_MESSAGE);
			valid = false;
		}else{
			valid = true;
		}
		if(valid){
			saveItems(this.items);
			this.dispose();
		}
	}

	/**
	 * Closes without saving; status resets and property edits made earlier through their buttons
	 * stay applied.
	 */
	private void cancelButton_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	/**
	 * Initialised before the constructor body runs, so setupFields can register it on the root
	 * pane.
	 */
	private QueueItemCloseAction keyHandler = new QueueItemCloseAction(this);

	/** Initialize the content of the dialog */
	private void initComponents() {
		// Every widget is created before any layout is done. Tabs are then added in the order
		// General, Source, Target, giving indexes 0, 1 and 2, which populateFields relies on when
		// it disables index 2.
		this.tabbedPane = new JTabbedPane();
		this.generalPanel = new JPanel();
		this.errorScrollPane = new JScrollPane();
		this.errorPane = new JTextPane();
		this.generalDetailsPanel = new JPanel();
		this.resetStatusButton = new JButton();
		this.remarksLabel = new JLabel();
		this.statusValueLabel = new JLabel();
		this.remarksTitleLabel = new JLabel();
		this.statusTitleLabel = new JLabel();
		this.overwriteLabel = new JLabel();
		this.overwriteCombo = new JComboBox<Object>();
		this.nameTitleLabel = new JLabel();
		this.nameField = new JTextField();
		this.sourcePanel = new JPanel();
		this.jLabel5 = new JLabel();
		this.sourceNameField = new JTextField();
		this.sourcePathTitleLabel = new JLabel();
		this.sourceSiteTitleLabel = new JLabel();
		this.sourcePathField = new JTextField();
		this.sourceSiteField = new JTextField();
		this.sourceSiteButton = new JButton();
		this.sourcePathButton = new JButton();
		this.sourceBrowseButton = new JButton();
		this.sourceArchiveCheckBox = new JCheckBox();
		this.targetPanel = new JPanel();
		this.jLabel6 = new JLabel();
		this.targetPathTitleLabel = new JLabel();
		this.targetSiteTitleLabel = new JLabel();
		this.targetNameField = new JTextField();
		this.targetPathField = new JTextField();
		this.targetSiteField = new JTextField();
		this.targetSiteButton = new JButton();
		this.targetPathButton = new JButton();
		this.targetBrowseButton = new JButton();
		this.targetArchiveCheckBox = new JCheckBox();
		this.buttonPanel = new JPanel();
		this.propertiesButton = new JButton();
		this.okButton = new JButton();
		this.cancelButton = new JButton();
		// Closing the window just disposes it, so it behaves like Cancel and nothing is saved.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.generalPanel.setLayout(new BorderLayout());
		// Both scrollbars are always shown on the error pane; populateFields hides the whole
		// scroll pane when there is nothing to report.
		this.errorScrollPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.errorScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.errorScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		this.errorScrollPane.setPreferredSize(new Dimension(220, 100));
		this.errorPane.setEditable(false);
		this.errorPane.setPreferredSize(new Dimension(200, 80));
		this.errorScrollPane.setViewportView(this.errorPane);
		this.generalPanel.add(this.errorScrollPane, BorderLayout.CENTER);
		this.generalDetailsPanel.setBorder(BorderFactory.createEmptyBorder(8, 3, 3, 3));
		this.generalDetailsPanel.setLayout(new GridBagLayout());
		this.resetStatusButton.setFont(new Font("Dialog", 0, 12));
		ResourceBundle myResources = ResourceBundle.getBundle("resources/bundle/strings");
		this.resetStatusButton.setText(myResources.getString("Reset_Fail_Status"));
		this.resetStatusButton.addActionListener(new QueueItemResetStatusListener(this));
		// General tab grid: column 0 holds right-aligned titles and column 1 the values. Row 1 is
		// the name, row 2 status, row 3 remarks, row 4 overwrite and row 5 the reset button.
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 1;
		gridBagConstraints20.gridy = 5;
		gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints20.anchor = GridBagConstraints.WEST;
		gridBagConstraints20.insets = new Insets(3, 3, 3, 3);
		this.generalDetailsPanel.add(this.resetStatusButton, gridBagConstraints20);
		this.remarksLabel.setFont(new Font("Dialog", 0, 12));
		// Placeholder texts here and in the status label are replaced by populateFields before the
		// dialog is shown.
		this.remarksLabel.setText("Remarks content");
		this.remarksLabel.setPreferredSize(new Dimension(200, 14));
		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 1;
		gridBagConstraints18.gridy = 3;
		gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints18.anchor = GridBagConstraints.WEST;
		gridBagConstraints18.insets = new Insets(3, 3, 3, 3);
		this.generalDetailsPanel.add(this.remarksLabel, gridBagConstraints18);
		this.statusValueLabel.setFont(new Font("Dialog", 0, 12));
		this.statusValueLabel.setText("Status Info");
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 1;
		gridBagConstraints21.gridy = 2;
		gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints21.anchor = GridBagConstraints.WEST;
		gridBagConstraints21.insets = new Insets(3, 3, 3, 3);
		this.generalDetailsPanel.add(this.statusValueLabel, gridBagConstraints21);
		this.remarksTitleLabel.setText(myResources.getString("Remarks"));
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 0;
		gridBagConstraints17.gridy = 3;
		gridBagConstraints17.anchor = GridBagConstraints.EAST;
		gridBagConstraints17.insets = new Insets(3, 3, 3, 3);
		this.generalDetailsPanel.add(this.remarksTitleLabel, gridBagConstraints17);
		this.statusTitleLabel.setText(myResources.getString("Status"));
		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 0;
		gridBagConstraints19.gridy = 2;
		gridBagConstraints19.anchor = GridBagConstraints.EAST;
		gridBagConstraints19.insets = new Insets(3, 3, 3, 3);
		this.generalDetailsPanel.add(this.statusTitleLabel, gridBagConstraints19);
		this.overwriteLabel.setText(myResources.getString("Overwrite"));
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 4;
		gridBagConstraints6.anchor = GridBagConstraints.EAST;
		gridBagConstraints6.insets = new Insets(3, 3, 3, 3);
		this.generalDetailsPanel.add(this.overwriteLabel, gridBagConstraints6);
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 1;
		gridBagConstraints12.gridy = 4;
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		gridBagConstraints12.insets = new Insets(3, 3, 3, 3);
		this.generalDetailsPanel.add(this.overwriteCombo, gridBagConstraints12);
		this.nameTitleLabel.setText(myResources.getString("Name"));
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 1;
		gridBagConstraints15.anchor = GridBagConstraints.EAST;
		gridBagConstraints15.insets = new Insets(3, 3, 3, 3);
		this.generalDetailsPanel.add(this.nameTitleLabel, gridBagConstraints15);
		// The general name is display-only with no border; the editable names live on the Source
		// and Target tabs.
		this.nameField.setEditable(false);
		this.nameField.setBorder(null);
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
		this.generalDetailsPanel.add(this.nameField, gridBagConstraints5);
		this.generalPanel.add(this.generalDetailsPanel, BorderLayout.NORTH);
		this.tabbedPane.addTab(myResources.getString("General"), this.generalPanel);
		this.sourcePanel.setLayout(new GridBagLayout());
		this.jLabel5.setText(myResources.getString("Name"));
		// Source tab: the name label and field carry no explicit cell and use the default relative
		// placement. Rows 1 to 3 hold path, site and archive checkbox, with the "..." buttons in
		// column 2.
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.anchor = GridBagConstraints.EAST;
		gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
		this.sourcePanel.add(this.jLabel5, gridBagConstraints3);
		this.sourceNameField.setPreferredSize(new Dimension(150, 20));
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.insets = new Insets(3, 3, 3, 3);
		this.sourcePanel.add(this.sourceNameField, gridBagConstraints11);
		this.sourcePathTitleLabel.setText(myResources.getString("Path"));
		GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.gridx = 0;
		gridBagConstraints41.gridy = 1;
		gridBagConstraints41.anchor = GridBagConstraints.EAST;
		gridBagConstraints41.insets = new Insets(3, 3, 3, 3);
		this.sourcePanel.add(this.sourcePathTitleLabel, gridBagConstraints41);
		this.sourceSiteTitleLabel.setText(myResources.getString("Site"));
		GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
		gridBagConstraints50.gridx = 0;
		gridBagConstraints50.gridy = 2;
		gridBagConstraints50.anchor = GridBagConstraints.EAST;
		gridBagConstraints50.insets = new Insets(3, 3, 3, 3);
		this.sourcePanel.add(this.sourceSiteTitleLabel, gridBagConstraints50);
		this.sourcePathField.setPreferredSize(new Dimension(150, 20));
		GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
		gridBagConstraints42.gridx = 1;
		gridBagConstraints42.gridy = 1;
		gridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints42.insets = new Insets(3, 3, 3, 3);
		this.sourcePanel.add(this.sourcePathField, gridBagConstraints42);
		this.sourceSiteField.setPreferredSize(new Dimension(150, 20));
		GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
		gridBagConstraints52.gridx = 1;
		gridBagConstraints52.gridy = 2;
		gridBagConstraints52.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints52.insets = new Insets(3, 3, 3, 3);
		this.sourcePanel.add(this.sourceSiteField, gridBagConstraints52);
		this.sourceSiteButton.setText("...");
		this.sourceSiteButton.addActionListener(new QueueItemChooseSourceSiteListener(this));
		GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
		gridBagConstraints61.gridx = 2;
		gridBagConstraints61.gridy = 2;
		gridBagConstraints61.insets = new Insets(3, 3, 3, 3);
		this.sourcePanel.add(this.sourceSiteButton, gridBagConstraints61);
		this.sourcePathButton.setText("...");
		// The file chooser button has no explicit cell either and is placed relatively after the
		// site button.
		this.sourcePathButton.addActionListener(new QueueItemChooseSourceFileListener(this));
		GridBagConstraints gridBagConstraints63 = new GridBagConstraints();
		gridBagConstraints63.insets = new Insets(3, 3, 3, 3);
		this.sourcePanel.add(this.sourcePathButton, gridBagConstraints63);
		this.sourceBrowseButton.setText("...");
		this.sourceBrowseButton.addActionListener(new QueueItemChooseSourceFolderListener(this));
		GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
		gridBagConstraints43.gridx = 2;
		gridBagConstraints43.gridy = 1;
		gridBagConstraints43.insets = new Insets(3, 3, 3, 3);
		this.sourcePanel.add(this.sourceBrowseButton, gridBagConstraints43);
		this.sourceArchiveCheckBox.setText(myResources.getString("Archive_File"));
		this.sourceArchiveCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.sourceArchiveCheckBox.setMargin(new Insets(0, 0, 0, 0));
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.gridx = 1;
		gridBagConstraints31.gridy = 3;
		gridBagConstraints31.anchor = GridBagConstraints.WEST;
		gridBagConstraints31.insets = new Insets(3, 3, 3, 3);
		this.sourcePanel.add(this.sourceArchiveCheckBox, gridBagConstraints31);
		this.tabbedPane.addTab(myResources.getString("Source"), this.sourcePanel);
		// Target tab repeats the Source tab layout with its own fields, buttons and listeners.
		this.targetPanel.setLayout(new GridBagLayout());
		this.jLabel6.setText(myResources.getString("Name"));
		GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
		gridBagConstraints32.anchor = GridBagConstraints.EAST;
		gridBagConstraints32.insets = new Insets(3, 3, 3, 3);
		this.targetPanel.add(this.jLabel6, gridBagConstraints32);
		this.targetPathTitleLabel.setText(myResources.getString("Path"));
		GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
		gridBagConstraints36.gridx = 0;
		gridBagConstraints36.gridy = 1;
		gridBagConstraints36.anchor = GridBagConstraints.EAST;
		gridBagConstraints36.insets = new Insets(3, 3, 3, 3);
		this.targetPanel.add(this.targetPathTitleLabel, gridBagConstraints36);
		this.targetSiteTitleLabel.setText(myResources.getString("Site"));
		GridBagConstraints gridBagConstraints42_1 = new GridBagConstraints();
		gridBagConstraints42_1.gridx = 0;
		gridBagConstraints42_1.gridy = 2;
		gridBagConstraints42_1.anchor = GridBagConstraints.EAST;
		gridBagConstraints42_1.insets = new Insets(3, 3, 3, 3);
		this.targetPanel.add(this.targetSiteTitleLabel, gridBagConstraints42_1);
		this.targetNameField.setPreferredSize(new Dimension(150, 20));
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.insets = new Insets(3, 3, 3, 3);
		this.targetPanel.add(this.targetNameField, gridBagConstraints13);
		this.targetPathField.setPreferredSize(new Dimension(150, 20));
		GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
		gridBagConstraints37.gridx = 1;
		gridBagConstraints37.gridy = 1;
		gridBagConstraints37.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints37.insets = new Insets(3, 3, 3, 3);
		this.targetPanel.add(this.targetPathField, gridBagConstraints37);
		this.targetSiteField.setPreferredSize(new Dimension(150, 20));
		GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
		gridBagConstraints48.gridx = 1;
		gridBagConstraints48.gridy = 2;
		gridBagConstraints48.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints48.insets = new Insets(3, 3, 3, 3);
		this.targetPanel.add(this.targetSiteField, gridBagConstraints48);
		this.targetSiteButton.setText("...");
		this.targetSiteButton.addActionListener(new QueueItemChooseTargetSiteListener(this));
		GridBagConstraints gridBagConstraints55 = new GridBagConstraints();
		gridBagConstraints55.gridx = 2;
		gridBagConstraints55.gridy = 2;
		gridBagConstraints55.insets = new Insets(3, 3, 3, 3);
		this.targetPanel.add(this.targetSiteButton, gridBagConstraints55);
		this.targetPathButton.setText("...");
		this.targetPathButton.addActionListener(new QueueItemChooseTargetFileListener(this));
		GridBagConstraints gridBagConstraints57 = new GridBagConstraints();
		gridBagConstraints57.insets = new Insets(3, 3, 3, 3);
		this.targetPanel.add(this.targetPathButton, gridBagConstraints57);
		this.targetBrowseButton.setText("...");
		this.targetBrowseButton.addActionListener(new QueueItemChooseTargetFolderListener(this));
		GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
		gridBagConstraints38.gridx = 2;
		gridBagConstraints38.gridy = 1;
		gridBagConstraints38.insets = new Insets(3, 3, 3, 3);
		this.targetPanel.add(this.targetBrowseButton, gridBagConstraints38);
		this.targetArchiveCheckBox.setText(myResources.getString("Archive_File"));
		this.targetArchiveCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.targetArchiveCheckBox.setMargin(new Insets(0, 0, 0, 0));
		GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
		gridBagConstraints35.gridx = 1;
		gridBagConstraints35.gridy = 3;
		gridBagConstraints35.anchor = GridBagConstraints.WEST;
		gridBagConstraints35.insets = new Insets(3, 3, 3, 3);
		this.targetPanel.add(this.targetArchiveCheckBox, gridBagConstraints35);
		this.tabbedPane.addTab(myResources.getString("Target"), this.targetPanel);
		this.getContentPane().add(this.tabbedPane, BorderLayout.CENTER);
		// Generic text only; populateFields renames or hides this button depending on the head's
		// type.
		this.propertiesButton.setText(StringUtil.tran("Properties") + "...");
		this.propertiesButton.addActionListener(new QueueItemEditPropertiesListener(this));
		this.buttonPanel.add(this.propertiesButton);
		this.okButton.setText(myResources.getString("ok"));
		this.okButton.addActionListener(new QueueItemSaveListener(this));
		this.buttonPanel.add(this.okButton);
		this.cancelButton.setText(myResources.getString("cancel"));
		this.cancelButton.addActionListener(new QueueItemCancelListener(this));
		this.buttonPanel.add(this.cancelButton);
		this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
		// pack() sizes the dialog to its contents here, but the constructor later sets a fixed
		// size that replaces it.
		this.pack();
	}
}
