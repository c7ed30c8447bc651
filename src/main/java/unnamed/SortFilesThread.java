package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Sorts the loaded files in its own thread so the swing thread doesn't block.
 */
final class SortFilesThread extends Thread {

    private FileListModel owner;    
	private Comparator comparator = null;

	public SortFilesThread(FileListModel owner, Comparator comparator,
			int generation) {

		super("SortFilesThread");
        
		this.owner = owner;
		new Vector(10);
		this.comparator = comparator;
        // One step below the creating thread's priority, never below 1.
        setPriority(getPriority() - 1 > 0 ? getPriority() - 1 : 1);
	}

	/**
	 * Sort the files and rebuild the filtered lists.
	 */
	@Override
	public final void run() {
        
        synchronized (this.owner.files) {
            this.owner.fileChooser.setCursor(AppContext.waitCursor);
            
            if (this.owner.files != null) {
                if (null != this.comparator) {
                    // Sorts the model's array in place; the view changes only once applyFilter
                    // rebuilds the entry lists.
                    Arrays.sort(this.owner.files, this.comparator);
                }
            }
            
            if (isInterrupted()) {
                // The array is already sorted at this point, but the entry lists are not rebuilt.
                return;
            }
    
            this.owner.applyFilter();
            this.owner.fileChooser.setCursor(AppContext.defaultCursor);
            
        }
        // Done sorting. Revert to non-busy mode
        this.owner.refresh();

	}
}
