/*
 * Drag-and-drop between file tables: createTransferable records the source component and wraps the
 * selected RemoteFile rows into a BookmarkTransferable. canImport and importData read that
 * recorded source to refuse drops onto the same table, panel or directory. importData queues a
 * transfer into the target panel's current directory. exportDone clears the source, so each drag
 * must start through createTransferable.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A <code>TransferHandler</code> to drag remote files between file tables
 */
public class NodeTransferHandler extends TransferHandler {
	private static Log log = LogFactory.getLog(NodeTransferHandler.class);

	/**
	 * Null when no drag started through this handler, so drops from elsewhere skip the same-panel
	 * checks and queue with a null source panel.
	 */
	private JComponent sourceComponent = null;

	private JTable targetTable = null;

	public NodeTransferHandler(JTable targetTable) {
		this.targetTable = targetTable;
	}
	
	/**
	 * called after data is dropped onto the target table; queues the dropped
	 * files for transfer
	 */
	@Override
	public boolean importData(JComponent c, Transferable t) {
		if (!canImport(c, t.getTransferDataFlavors())) {
			return false;
		}

		// A null result means the transferable held no usable selection, so nothing is queued.
		SelectionList selection = BookmarkTransferable.extractSelection(t);
		if (selection == null) {
			return false;
		}
		RemoteFile[] files = new RemoteFile[selection.size()];
		selection.toArray(files);

		FilePanel sourcePanel = null;
		FilePanel targetPanel = null;

		// The source panel is resolved only for drags from a JTable backed by a
		// BaseFileTableModel; otherwise it stays null.
		if (sourceComponent != null && sourceComponent instanceof JTable) {
			JTable sourceTable = (JTable) sourceComponent;

			// can't drag in same table
			if (sourceComponent.equals(targetTable)) {
				return false;
			}

			TableModel model = sourceTable.getModel();
			if (model instanceof BaseFileTableModel) {
				sourcePanel = ((BaseFileTableModel) model).getFilePanel();
			}
		}

		RemoteFile targetDir = null;

		// If the target panel is missing, the error is logged but the transfer is still queued,
		// with a null target directory.
		TableModel model = targetTable.getModel();
		if (model instanceof BaseFileTableModel) {
			targetPanel = ((BaseFileTableModel) model).getFilePanel();
			if (targetPanel == null) {
				log.error("target panel is empty!");
			} else {
				targetDir = targetPanel.getCurrentDirectory();
			}
		}
		
		AppContext.getInstance().getQueue().transfer(
				files,
				sourcePanel,
				targetDir,
				targetPanel,
				(short) 0,
				null);

		MainFrame.startUpdateThread();

		boolean refresh = false;
		// The queue is refreshed asynchronously only when the drag pane option equals 1.
		if (GlobalOptions.getInstance().getDragPane() == 1) {
			refresh = true;
		}

		if (refresh) {
			AppContext.getInstance().getQueue().refreshAsync(false);
		}

		return true;
	}

	@Override
	protected void exportDone(JComponent c, Transferable t, int action) {
		sourceComponent = null;
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		// Refuses a drop back onto the component the drag started from.
		if (c.equals(sourceComponent)) {
			return false;
		}
		boolean rc = false;
		// Any one of the four accepted flavors is enough; rc is never reset inside the loop.
		for (int ii = 0; ii < flavors.length; ii++) {
			if (flavors[ii].equals(BookmarkTransferable.bookmarkFlavor)) {
				rc = true;
			} else if (flavors[ii].equals(DataFlavor.javaFileListFlavor)) {
				rc = true;
			} else if (flavors[ii].equals(DataFlavor.getTextPlainUnicodeFlavor())) {
				rc = true;
			} else if (flavors[ii].equals(BookmarkTransferable.bookmarkListFlavor)) {
				rc = true;
			}
		}

		// if copy within same panel, then fail.
		if (rc) {
			if (sourceComponent != null && sourceComponent instanceof JTable) {
				JTable t = (JTable) sourceComponent;
				TableModel model = t.getModel();

				if (model instanceof BaseFileTableModel) {
					FilePanel sourcePanel = ((BaseFileTableModel) model).getFilePanel();

					model = targetTable.getModel();
					FilePanel targetPanel = ((BaseFileTableModel) model).getFilePanel();

					// Example: source and target panels both showing the same current directory
					// return false, as does a null directory on either side.
					if (sourcePanel == targetPanel ||
						targetPanel == null) 
					{
						return false;
					}
					if (sourcePanel.getCurrentDirectory() == null ||
						targetPanel.getCurrentDirectory() == null) {
						rc = false;
					} else if (sourcePanel.getCurrentDirectory().equals(targetPanel.getCurrentDirectory())) {
						rc = false;
					}
				} else {
					// A source table whose model is not a BaseFileTableModel is refused.
					rc = false;
				}
			}
		}

		return rc;
	}

	@Override
	public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
		super.exportToClipboard(comp, clip, action);
	}
	
	/**
	 * When dragging out 
	 */
	@Override
	protected Transferable createTransferable(JComponent c) {
		// Recorded before building the data so canImport and importData can compare against it
		// during this drag.
		sourceComponent = c;
		
		if (c instanceof JTable) {
			JTable t = (JTable)c;
		
			SelectionList selectedFiles = new SelectionList();

			if (t.getSelectedRowCount() > 0) {
				int[] rows = t.getSelectedRows();
				for (int ii = 0; ii < rows.length; ii++) {
					RemoteFile file;
					// Column 0 is read as the RemoteFile for each row; null cells are skipped, and
					// no selection gives an empty list.
					if ((file = (RemoteFile)t.getValueAt(rows[ii], 0)) != null) {
						selectedFiles.add(file);
					}
				}
			}
			return new BookmarkTransferable(selectedFiles);
		} else {
			// Components other than JTable yield null, which gives no data to transfer.
			return null;
		}
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Only copying is offered, never a move.
		return TransferHandler.COPY;
	}
}
