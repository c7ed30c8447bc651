/*
 * Table model for renaming files in the browser: editing the first column of a row renames that
 * file. setValueAt resolves the target in the source's folder and handles an existing target by
 * warning or by asking to overwrite. It then asks the browser's file model to rename, and on
 * success records the new file as pending.
 */
package unnamed;

import javax.swing.JOptionPane;
import javax.swing.event.ListDataListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class RenameTableModel extends BaseFileTableModel
			implements ListDataListener {

	private static Log log = LogFactory.getLog(RenameTableModel.class);
	private boolean readOnly = false;

	public RenameTableModel(BrowserView browser) {		
		super(browser.fileModel, browser);
		addTableModelListener(new RenameTableChangeListener(browser));
	}

	public final void setReadOnly(boolean readonly) {
		this.readOnly = readonly;
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {

		if (column == 0) {
			RemoteFile rfrom = (RemoteFile)getValueAt(row, column);
			String nameFrom = rfrom.getDisplayName();
			String displayNameFrom = rfrom.getDisplayName();
			String aname = ((String)aValue).trim();

			// The input is trimmed, and a value equal to the current name does nothing.
			if (aname.equals(nameFrom)) {
				return;
			}

			RemoteFile rto = null;

			int displayNameLen = displayNameFrom.length();
			int ext = nameFrom.length();

			if (displayNameLen > ext && displayNameFrom.charAt(ext) == '.') {
				nameFrom = aname + displayNameFrom.substring(ext);

			}else {
				nameFrom = aname;
			}

			RemoteFile parent = rfrom.getParent();
			if (parent == null) {
				log.error("Parent is null");
				return;
			}

			// Remote and local parents resolve the target through different helpers.
			if (!parent.isLocal()) {
				rto = RemoteFile.resolve(parent, nameFrom);
			}else {
				rto = DirectoryEntry.resolve(parent, nameFrom, false);
		    }


			boolean dontRename = false;
			if (rto.exists()) {
				if (rto.isDirectory()) {
					JOptionPane.showMessageDialog(
							AppContext.getAppWindow().getFrame(),
						            StringUtil.tran("Directory already exists") + "!",
						            StringUtil.tran("Target Exists"),
						            JOptionPane.WARNING_MESSAGE);
						    dontRename = true;
				}else {
					// On Windows and Mac, a target whose name differs only in case is treated as
					// the same file. A case-only rename therefore proceeds without the overwrite
					// prompt or a delete.
					if (!(Environment.isWindows() || Environment.isMac()) || (
							rto.getDisplayName().compareToIgnoreCase(rfrom.getDisplayName()) != 0)) {
						int ret = JOptionPane.showConfirmDialog(
							AppContext.getAppWindow().getFrame(),
						    	StringUtil.tran("Overwrite the existing file") + "?",
						    	StringUtil.tran("Confirm"),
						    	JOptionPane.YES_NO_CANCEL_OPTION);
						// 0 is the Yes button; No and Cancel both abort. A cancel during the
						// delete is only logged, and the rename is still tried.
						if (ret == 0) {
							try {								
								rto.delete();								
							}catch(UserCanceledException e) { 
								log.error(e);
							}
						}else {
							dontRename = true;
						}
					}
				}
			}
			if (!dontRename) {
				BrowserView spane = (BrowserView)browser;				
				if (spane.fileModel.renameFile(rfrom, rto)) {					
					spane.pendingFile = rto;
				}
			}
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the name column is editable, never on the first row and never in read-only mode.
		if (column == 0 && row != 0 && !readOnly) {
			return true;
		}
		return false;
	}
}
