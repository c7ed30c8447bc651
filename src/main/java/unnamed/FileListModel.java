package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * List model for the files and directories shown in the browser view.
 */
public class FileListModel extends AbstractListModel implements PropertyChangeListener {
	
    /**
     * Also used by LoadFilesThread for its timing output.
     */
    static Log LOG = LogFactory.getLog(FileListModel.class);	
    BrowserView fileChooser = null;
    /**
     * Starts as an empty array rather than null, because several threads lock on this array and
     * synchronized on null throws a NullPointerException.
     */
    RemoteFile[] files = new RemoteFile[]{};
    private LoadFilesThread loadThread = null;
    private SortFilesThread sortThread = null;
    private SearchFilesThread searchThread = null;
    
    /**
     * The list of visible files in the current directory.
     */
    Vector<RemoteFile> fileEntries = new Vector<RemoteFile>(); 
    
    /**
     * The list of visible directories in the current directory.
     */
    Vector<RemoteFile> directoryEntries = new Vector<RemoteFile>();
    
    private long totalSize = 0;

    /**
     * Operation ID for asynchronous loading. Used to make sure that there
     * are no race conditions when loading files asynchronously. 
     */
    int loadGeneration = 0;
    /**
     * Incremented on each startSort so every sort thread gets a distinct number.
     */
    private int sortGeneration = 0;
    /**
     * Incremented on each startSearch so every search thread gets a distinct number.
     */
    private int searchGeneration = 0;
    

    public Comparator comparator = null;
    /**
     * Holds the updaters queued by setFiles; all of them are cancelled on the next setFiles call.
     */
    private Vector pendingTasks = new Vector(10);
	
    /**
     * Constructor for FileListModel.
     */
    public FileListModel(BrowserView fc, Comparator comparator) {
        super();
        this.fileChooser = fc;
        this.comparator = comparator;
        // fileChooser must be assigned before this, since reload reads its directory; with no
        // directory nothing is loaded.
        reload();
    }

    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        // Names are compared with ==, which matches only the identical String instance, as string
        // literals are interned.
        if (prop == "directoryChanged"
                || prop == "fileViewChanged"
                || prop == "fileFilterChanged"
                || prop == "FileHidingChanged"
                || prop == "fileSelectionChanged") {
            reload();
        }
    }

    public final int getDirectoryCount() {
        return this.directoryEntries.size();
    }
    
    public final int getFileCount() {
        return this.fileEntries.size();
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    /**
     * Starts filtering the loaded files in a background thread.
     */
    public final void startSearch() {
        if (null != this.searchThread) {
            // Only sets the interrupt flag on the previous search; it does not wait for it to end.
            this.searchThread.interrupt();
        }
        
        // Incremented before the thread is built so the new thread carries the newest number.
        this.searchGeneration++;
        this.searchThread = new SearchFilesThread(this, this.searchGeneration);
        this.searchThread.start();
    }
    
    /**
     * Rebuilds the file and directory lists from the loaded files that match
     * the filter, and sums up the sizes of the matching files.
     */
    public final void applyFilter() {

        EmailUtil.startTimer();
        // Fresh vectors are assigned instead of clearing the old ones. totalSize sums regular
        // files only: files of 10 and 20 bytes plus one directory give 30, a file count of 2 and a
        // directory count of 1.
        this.fileEntries = new Vector<RemoteFile>();
        this.directoryEntries = new Vector<RemoteFile>();
        this.totalSize = 0;
        
        for (int i=0; i<this.files.length; i++) {
            if (this.fileChooser.matchesFilter(this.files[i].getName())){

                if (this.files[i].isDirectory()) {
                    this.directoryEntries.add(this.files[i]);    
                } else {
                    this.totalSize += this.files[i].getSize();
                    this.fileEntries.add(this.files[i]);
                }
                
            }
        }
        
        LOG.debug("Search time: " + EmailUtil.elapsedTime());
    }
    
    /**
     * Reloads data unconditionally and refreshes UI.
     */
    public final void reload() {
    	
        BrowserView fc = this.fileChooser;
        RemoteFile dir = fc.directory;
        // Without a current directory no load thread is started and the model keeps its contents.
        if (dir == null) {
            return;
        }

        // Stop any already running load thread
        if (this.loadThread != null) {
            // Interrupting the old loader lets it drop its result; the generation bump below also
            // makes any updater it already queued stale.
            this.loadThread.interrupt();
        }

        // Must happen before the new thread starts, so updaters carrying the old number return
        // without touching the model.
        this.loadGeneration++;
        
        // Remove the key from the cache to guarantee a reload,
        // and reload the listing.
        FileCache.getInstance().invalidate(dir.getCacheKey());
        this.loadThread = new LoadFilesThread(this, dir, this.loadGeneration);
        this.loadThread.start();
    }

    /**
     * Rename a file. Invokes a rename on the remote file.
     */
    public final boolean renameFile(RemoteFile src, RemoteFile dest) {
        // Same lock as the sort, search and update tasks, so a rename does not overlap them on the
        // same array.
        synchronized (this.files) {
            try {
                // A failed rename leaves the selection alone and does not reload.
                if (!src.rename(dest, null)) {
                    return false;
                }
                // dest is put into the selection before the reload.
                this.fileChooser.getSelection().put(dest, dest);
                reload();
            } catch (UserCanceledException e) {
                // A cancelled rename reports false and skips the reload.
                return false;
            }
            
            return true; 
        }
    }
    
    /**
     * Refresh the list contents.
     */
    public final void refresh() {
        // With no entries the range passed is 0 to -1.
        fireContentsChanged(this, 0, getSize() -1);
    }

    /**
     * Returns the number of items in the model.
     */
    public int getSize() {
        // files can become null when an updater is given a null array; the size is then 0.
        return (null == files ? 0 : (this.fileEntries.size() + this.directoryEntries.size())); 
    }
    
    /**
     * Returns the item at the specified position.
     */
    public Object getElementAt(int index) {

        // Directories take indices 0 to dirCount-1 and files follow. With 2 directories and 3
        // files, index 2 is fileEntries[0] and index 4 is fileEntries[2]. An index past the end
        // throws from Vector.get.
        if (index >= directoryEntries.size()) {
            return fileEntries.get(index - directoryEntries.size());
        } else if (index < 0) {
            return null;
        } else {
            return directoryEntries.get(index);
        }
    }
    
    /**
     * Manually switch the comparator.
     * 
     * @param comparator The comparator to switch to
     */
    public final void setComparator(Comparator comparator) {
        // Does not re-sort; call startSort to apply the new order.
        this.comparator = comparator;
    }
    
    /**
     * Export a list of files as checksums. The files given in the parameter
     * should be files. A new thread is started for performing the checksum
     * export in the background.
     * @param checksumFile The target file for writing the checksums to
     * @param list The list of files to process. All files will be ignored except
     *          regular files.
     */
    public final void exportChecksums(RemoteFile checksumFile, List list) {
        // Returns at once; the writing happens on the new thread.
        ChecksumWriterThread csv = new ChecksumWriterThread(this, checksumFile, list);
        csv.start();
    }

    /**
     * Processes the given list of files in a background thread.
     */
    public final void processList(List list) {
        ChecksumVerifier verifier = new ChecksumVerifier(this, list);
        verifier.start();
    }

    /**
     * Perform an operation on a list of files in a background thread.
     * 
     * @param files
     *            The files or directories to process.
     * @param op
     *            The FileAction method to invoke.
     * @param monitor
     *            The progress monitor.
     */
    public final void performOperation(List files, FileAction op, ProgressWindow monitor) {
        ListTaskThread listTask = new ListTaskThread(this, files, op, monitor);
        listTask.start();
    }

    /**
     * Run an operation on a list of files.
     */
    public static void runOperation(List files, FileAction op, ProgressWindow monitor)
            throws UserCanceledException {

        // success becomes true only after every action and finish succeed; monitor.finish is
        // always called with it.
        boolean success = false;
        try {
            ActionContext context = new ActionContext(monitor);
            for (int i = 0; i < files.size(); i++) {
                RemoteFile current = (RemoteFile) files.get(i);
                current.performAction(op, 0, context);
            }
            try {
                // A failure in finish is logged, reported with no file and rethrown as
                // UserCanceledException, so callers handle a single exception type.
                op.finish(context);
                success = true;
            } catch (Exception e) {
                // finishing failed (a CloudFrontException or an IOException of the action)
                LOG.error(e.getMessage(), e);
                context.notifyFailure(null, e);
                throw new UserCanceledException(e.getMessage());
            }
        } catch (UserCanceledException e) {
            // Exceptions other than UserCanceledException pass through without this logging, but
            // the monitor is still finished with false.
            LOG.info(e.getMessage(), e);
            AppContext.getInstance().getStatusLog(null).showMessage(e.getMessage());
            throw e;
        } finally {
            monitor.finish(success);
        }
    }

    /**
     * Undertakes the deletion of the currently selected file.
     */
    public final void deleteSelected() {
        // The deletion runs in its own thread.
        Runnable deleteRunnable = new Runnable() {
            public final void run() {
                int rows[] = fileChooser.fileTable.getSelectedRows();
                // No selected rows ends the task without a dialog.
                if (rows.length == 0) {
                    LOG.error("No file was selected for deletion.");
                    return;
                }
    
                List array = new ArrayList(rows.length);
                for (int i = 0; i < rows.length; i++) {
                    RemoteFile file = (RemoteFile) fileChooser.fileTable.getModel().getValueAt(rows[i], 0);
                    // Rows without a RemoteFile value are skipped.
                    if (null == file) {
                        continue;
                    }
                    
                    array.add(file);
                }
                
                // Get an overall list of the files
                String fileNames = "";
                // The dialog lists at most three names; with 5 files it shows three names and then
                // "...".
                for (int i=0; i<array.size() && i<3; i++) {
                    fileNames += "\n" + "   " + ((RemoteFile)array.get(i)).getName();
                }
                if (array.size() > 3) {
                    fileNames +=  "\n" + "   " + "...";
                }
    
                // Checked after name building; if every row was skipped there is nothing to
                // confirm.
                if (array.size() == 0) {
                    return;
                }
                
                // One file is named directly; several show the count followed by the name list.
                int response = JOptionPane.showConfirmDialog(null, StringUtil
                        .tran("Do you really want to PERMANENTLY delete")
                        + " "
                        + (array.size() == 1 ? ((RemoteFile) array.get(0)).getName() + "?" : 
                        	StringUtil.tran("these") + " " + array.size() + " " + StringUtil.tran("file(s)/folder(s)") 
                        	+ "?" + fileNames) + "\n"
                        + StringUtil.tran("Deleted files CANNOT be recovered")
                                + "!", StringUtil.tran("Confirm"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);
    
    
                ProgressDialog monitor = null;
                if (response == JOptionPane.YES_OPTION) {
                    monitor = new ProgressDialog(AppContext.getInstance().getParentFrame(), StringUtil.tran("Delete"), 
                    	StringUtil.tran("Deleting"));
                    monitor.setVisible(true);
                    FileAction op = new DeleteAction();
                    try {
                        runOperation(array, op, monitor);
                        // On cancel, runOperation has already logged, shown the message and
                        // finished the monitor.
                        monitor.close();
                    } catch (UserCanceledException e) {
                        // Exception is handled by runOperation
                    }
                    
                    // Reloads after success and after cancel alike, since some files may already
                    // be gone.
                    FileListModel.this.reload();
                }
            }
        };
    
        Thread thread = new Thread(deleteRunnable);
        thread.start();
    }

    /**
     * Shows the raw directory listing of the current directory in the status log.
     */
    public final void showRawDirectory() {
        BrowserView fc = this.fileChooser;
        RemoteFile dir = fc.directory;

        // Without a current directory no raw listing is requested.
        if (dir == null) {
            return;
        }

        RawDirectoryViewer directoryViewer = new RawDirectoryViewer(this);

        RawDirectoryThread thread = new RawDirectoryThread(this,
        		directoryViewer, dir, null);
        thread.start();

    }
 
    /**
     * Replaces the file list on the event thread, cancelling any pending
     * updates.
     */
    public final void setFiles(RemoteFile[] newFiles, boolean reload, boolean fileChanged) {

        // Cancel any of the previous runnables
        this.loadGeneration++;
        Vector v = this.pendingTasks;
        for (int i = 0; i < v.size(); i++) {
            ((FileListUpdater) v.elementAt(i)).cancel();
        }
        // sort is false, so the new files keep the given order; they are still filtered if a
        // comparator is set.
        FileListUpdater r = new FileListUpdater(
        		this, newFiles, 0, this.files, 0, this.loadGeneration, false);
        this.pendingTasks.addElement(r);
        SwingUtilities.invokeLater(r);
    }

    /**
     * Get the current comparator.
     * 
     * @return the comparator for determining the sort order.
     */
    public final Comparator getSortComparator() {
        return this.comparator;
    }

    /**
     * Sort asynchronously.
     */
    public final void startSort() {
        if (null != this.sortThread) {
            this.sortThread.interrupt();
        }
        
        this.sortGeneration++;
        // The thread gets the comparator current at this call; later setComparator calls do not
        // affect it.
        this.sortThread = new SortFilesThread(this, this.comparator, this.sortGeneration);
        this.sortThread.start();
    }

}
