package unnamed;

import java.util.Vector;

/**
 * Applies the filter to the loaded files in its own thread so the swing
 * thread doesn't block.
 */
final class SearchFilesThread extends Thread {

    private FileListModel owner;
    
    public SearchFilesThread(FileListModel owner, int generation) {
        super("GetSearchFilesThread");
        this.owner = owner;
    }

    /**
     * Rebuild the filtered file and directory lists.
     */
    @Override
    public final void run() {
        
        // Shares the files lock with sorting and updating, so filtering never sees a half-sorted
        // array.
        synchronized (this.owner.files) {
            this.owner.fileChooser.setCursor(AppContext.waitCursor);
            
            // Reset the file entries
            this.owner.fileEntries = new Vector<RemoteFile>();
            this.owner.directoryEntries = new Vector<RemoteFile>();
            
            for (int i=0; i<this.owner.files.length; i++) {
                if (this.owner.fileChooser.matchesFilter(this.owner.files[i].getName())){

                    if (this.owner.files[i].isDirectory()) {
                        this.owner.directoryEntries.add(this.owner.files[i]);    
                    } else {
                        this.owner.fileEntries.add(this.owner.files[i]);
                    }
                    
                }
            }
            this.owner.fileChooser.setCursor(AppContext.defaultCursor);
        }
        
        // Called after the lock is released.
        this.owner.refresh();

    }
    
}
