package unnamed;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

/**
 * Retrieves the remote listing. The listing is run in its own thread so
 * the swing thread doesn't block.
 */
final class LoadFilesThread extends Thread {

	private RemoteFile directory = null;
	private int generation;

	/**
	 * Holds the updaters this thread queued so an interrupt can cancel them before they run.
	 */
	private Vector pendingUpdates = new Vector(10);

    private FileListModel owner;
	
	/**
	 * Constructor for LoadFilesThread.
	 */
	public LoadFilesThread(FileListModel owner, RemoteFile dir, int generation) {

		super("Basic L&F File Loading Thread");
        
        this.owner = owner;
		this.directory = dir;
		this.generation = generation;
        // One step below the creating thread's priority, never below 1: priority 5 gives 4, and
        // priority 1 stays 1.
        setPriority(getPriority() - 1 > 0 ? getPriority() - 1 : 1);
	}

	/**
	 * Get the file listing.
	 */
	@Override
	public final void run() {
		this.owner.fileChooser.setCursor(AppContext.waitCursor);
        
        // Time the file listing
        EmailUtil.startTimer();
		
		RemoteFile[] files = null;
        if (!this.directory.isLocal()) {
            FileSystemView fsv = AppContext.getInstance().getMainFrame().getFileSystemView();
            File[] flist = null;
            try {
                // The second argument turns on file hiding, so hidden files are left out unless
                // the show-hidden option is set.
                flist = fsv.getFiles(new File(this.directory.getPath()),
                        !GlobalOptions.getInstance().isShowLocalHidden());
                
                // An interrupted load discards its result without scheduling an update.
                if (isInterrupted()) {
                    return;
                }
                
                // Wrap the files
                files = new RemoteFile[flist.length];
                for (int i=0; i<flist.length; i++) {
                    files[i] = RemoteFile.fromFile(flist[i]);
                }
            } catch (Exception e) {
                // Fall back to the directory's children
                files = this.directory.getChildren();
            }
        } else {
            files = this.directory.getChildren();
        }
		
        FileListModel.LOG.debug("File list and Filex creation time: " + EmailUtil.elapsedTime());
        
		if (isInterrupted()) {
			return;
		}

		// Schedule the update on the event thread
		if (files != null && !this.owner.files.equals(files)) {
			FileListUpdater r = new FileListUpdater(
                    this.owner, files, 0, this.owner.files, 0, 
					this.generation, true);
			this.pendingUpdates.addElement(r);
			SwingUtilities.invokeLater(r);
		} else {

			// Cancel looking busy
			this.owner.fileChooser.setCursor(AppContext.defaultCursor);
		}
        
		if (isInterrupted()) {
			// An interrupt that arrives after scheduling still cancels the updater if it has not
			// run yet.
			cancelPending(this.pendingUpdates);
		}
	}
    
	/**
	 * Cancel pending runnables in case they didn't run yet.
	 */
	private static void cancelPending(Vector updates) {

		for (int i = 0; i < updates.size(); i++) {
			((FileListUpdater) updates.elementAt(i)).cancel();
		}
	}
}
