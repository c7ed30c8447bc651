package unnamed;

import java.util.Arrays;

/**
 * Replaces the model's file list on the event thread if the load generation
 * is still current and the task has not been cancelled.
 */
final class FileListUpdater implements Runnable {
    
    private FileListModel model;
    private RemoteFile[] files;
    private boolean valid;
    private int generation;
    /**
     * Always overwritten by the constructor argument.
     */
    private boolean sort = true;
    
    /**
     * Constructor 
     * @param newFiles The files to put into the model
     * @param newFilesReference
     * @param currentFiles
     * @param currentFilesReference
     * @param generation A number that is unique for the event
     * @param sort Whether the files should be sorted before filtering
     */
    public FileListUpdater(FileListModel owner, RemoteFile[] newFiles, 
            int newFilesReference, RemoteFile[] currentFiles, 
            int currentFilesReference, 
            int generation, boolean sort) {
        this.model = owner;
        this.valid = true;
        this.sort = sort;
        
        this.files = newFiles;
        this.generation = generation;
    }
    
    /**
     * Turn off the task for good. It cannot be revalidated.
     */
    final synchronized void cancel() {
        // Synchronized with run, so a cancel either lands before run checks the flag or waits
        // until run has finished.
        this.valid = false;
    }
    
    public final synchronized void run() {

        // Only move forward if the generation is right, and
        // the thread is still supposed to run.
        if (this.model.loadGeneration != this.generation
                || !this.valid) {
            // Stale when another reload or setFiles has bumped loadGeneration since this task was
            // built.
            return;
        }
        
        // Synchronize on the file list
        synchronized (this.model.files) {
            this.model.files = this.files;
            
            // Get the comparator
            ColumnConfig cc = (ColumnConfig)this.model.comparator;
            
            this.model.fileChooser.setCursor(AppContext.waitCursor);
            
            // Only scan through the list if the files are valid
            if (this.model.files != null) {
                // Without a comparator neither sorting nor filtering happens, so the entry lists
                // keep their previous contents.
                if (null != cc) {
                    if (sort) {
                        Arrays.sort(this.model.files, cc);
                    }
                    this.model.applyFilter();
                }
            }
            
            this.model.fileChooser.setCursor(AppContext.defaultCursor);
            this.model.refresh();
        }
    }
}
