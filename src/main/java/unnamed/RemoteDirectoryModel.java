/*
 * Backs a Swing list with the entries of one remote folder. It keeps the raw listing in fileCache
 * and the visible entries in two vectors, with directories placed before files in index order.
 * Listing, sorting and searching each run on their own worker thread, started by startLoader,
 * startMonitor and startSearch. Each start interrupts the previous worker and bumps a counter that
 * the package getters expose, so an older worker's id no longer matches the current one. The model
 * holds at most one locked FtpSession: openSession and lockSession refuse while one is held, and
 * every task here that calls openSession releases the session in a finally block. Content updates
 * are posted to the event thread through postRunnable and kept in listeners, so loadFiles can
 * cancel the pending ones.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * This ListModel reads content on a seperate thread.
 *
 */
public class RemoteDirectoryModel extends AbstractListModel implements PropertyChangeListener

{
    /** Logger. */
    static Log log = LogFactory.getLog(RemoteDirectoryModel.class);

    /** Where we get our data from. */
    RemoteDirectoryPanel panel = null;

    /**
     * Cache of all files received for the current directory.
     */
    RemoteFile[] fileCache = new FtpFile[0];
 /** The thread that loads the list contents. */
    private unnamed.FileLoadingThread loader = null;
    /** The thread that sorts the file list. */
    private unnamed.SortFilesThread2 comparatorThread = null;
    /** The thread that searches the file list. */
    private unnamed.SearchFilesThread2 searchWorker = null;
    /** The cached file list for the list display. */
    Vector files = new Vector();
    /** The cached directory list for the list display. */
    Vector directories = new Vector();
    /** The total size of all files in the current directory. */
    long totalSize = 0;
    /** Keep track of which loader is current (most recent thread). */
    int loaderId = 0;
    /** Keep track of which sort is current (most recent thread). */
    private int searchId = 0;
    /** Keep track of which search is current (most recent thread). */
    private int workerId = 0;
    /** Files Comparator. */
    public Comparator comparator = null;

    /**
     * Most recent connect thread started by connect; abortConnect only flags it as stopped, while
     * isLoading and disconnect still look at whether it is alive.
     */
    private ReconnectThread connectTask = null;

    /** The folder being connected to or read, null when idle. */
    private volatile FtpFile pendingDir = null;

    /** Show names starting with a dot. */
    private boolean showHidden = false;

    /** Restore the saved selection after the next listing. */
    volatile boolean restoreSelection = false;

    /**
     * The session currently locked by this model.
     */
    private FtpSession session = null;
    /** Pending content update tasks. */
    Vector listeners = new Vector(10);

    /**
     * Constructor for the RemoteDirectoryModel object.
     *
     * Create a new file list cache.
     * @param comparator may be set later
     */
    public RemoteDirectoryModel(RemoteDirectoryPanel panel, Comparator comparator)
    {
        this.panel = panel;
        this.comparator = comparator;
        // Listing starts during construction, so panel must already be assigned; when the panel
        // has no current folder yet, startLoader returns without starting anything.
        startLoader(false);
    }


    /** callback to receive directory change events. */
    public void propertyChange(PropertyChangeEvent evt)
    {
        String name = evt.getPropertyName();

        // Any of these five events restarts the whole listing rather than refiltering the cache;
        // other names are ignored. The names are compared case-sensitively, so the capitalised
        // FileHidingChanged must match exactly.
        if (name.equals("directoryChanged")
                || name.equals("fileViewChanged")
                || name.equals("fileFilterChanged")
                || name.equals("FileHidingChanged")
                || name.equals("fileSelectionChanged"))
        {
            startLoader(false);
        }
    }

    /**
     * Gets the DirectoryCount attribute of the RemoteDirectoryModel object.
     *
     * @return   The DirectoryCount value
     */
    public final int getDirectoryCount()
    {
        // Counts the filtered directories vector, not the raw fileCache.
        return directories.size();
    }


    /**
     * Gets the TotalSize attribute of the RemoteDirectoryModel object.
     *
     * @return   The TotalSize value
     */
    public final long getTotalSize()
    {
        // Holds the sum of the sizes of the visible non-directory entries, computed in
        // filterFileCache.
        return totalSize;
    }


    /** Stop current search thread and start a new one. */
    public final void startSearch()
    {
        // Interrupting only asks the old worker to stop. The new worker gets the incremented
        // workerId, which is the value getSearchId returns, so the id of any older worker no
        // longer matches.
        if (searchWorker != null)
            searchWorker.interrupt();

        workerId++;
        searchWorker = new SearchFilesThread2(this, workerId);
        searchWorker.start();
    }


    /** Without thread.
     */
    public final void filterFileCache()
    {
        // Rebuilds directories, files and totalSize synchronously on the caller's thread, keeping
        // fileCache order without sorting. A null cache returns early and leaves the previous
        // vectors and total untouched.
        if (fileCache == null)
        {
            log.error("File cache is null");
            return;
        }

        // New vectors replace the old ones instead of being cleared, so code still holding the
        // previous vectors sees them unchanged.
        files = new Vector();
        directories = new Vector();
        totalSize = 0;

        for (int i = 0; i < fileCache.length; i++)
        {
            // Null entries are logged and skipped, so they never reach either vector.
            if (fileCache[i] == null)
            {
                log.error("getSearchFilesWithoutThread error: File in File cache is null");
                continue;
            }

            // A missing site is only logged; the entry is still filtered and may still be listed.
            if (fileCache[i].getSite() == null)
            {
                log.error("Site is null in getSearchFilesWithoutThread, file: "
                          + fileCache[i].getName());
            }


            // Visibility is decided entirely by the panel from the entry's name.
            if (panel.isVisibleName(fileCache[i].getName()))
            {
                if (fileCache[i].isDirectory())
                {
                    directories.add(fileCache[i]);
                }
                else
                {
                    // Only files add to totalSize. Example: visible files of 100 and 250 bytes
                    // plus one visible folder give totalSize 350, getFileCount 2 and
                    // getDirectoryCount 1.
                    totalSize += fileCache[i].getSize();
                    files.add(fileCache[i]);
                }
            }
        }

        log.debug("Search time in doChangeContents thread: "
                  + NodeUtil.getSearchTime());
    }


    /**
     * Gets the FileCount attribute of the RemoteDirectoryModel object.
     *
     * @return   The FileCount value
     */
    public final long getFileCount()
    {
        return files.size();
    }

    /**
     * Start the listing of one directory.
     */
    public final void startLoader(boolean cleanupFtpSession)
    {
        // The cast expects the panel's current file to be an FtpFile. With no current folder the
        // method returns before interrupting the previous loader, so an existing listing keeps
        // running.
        FtpFile currentDir = (FtpFile)(panel.getCurrentFile());

        if (currentDir == null)
            return;

        // interrupt any previous loader
        if (loader != null)
            loader.interrupt();

        loaderId++; // prevent the previous thread from reattaching
        // pendingDir is set before the thread starts, so getPendingDir reports the folder as soon
        // as loading begins.
        pendingDir = currentDir;
        // cleanupFtpSession is passed through unchanged: reload, list commands, unlock and
        // updateSelection(true) pass true, while property changes, setCurrentDir and folder
        // creation pass false.
        loader = new FileLoadingThread(this, currentDir, loaderId, cleanupFtpSession);
        loader.start();
    }

    /**
     * Notify the listeners that the whole list has changed.
     */
    public final void notifyContentsChanged()
    {
        // Covers rows 0 to getSize() - 1, so the whole list is reported as changed; with no rows
        // the range is 0 to -1.
        fireContentsChanged(this, 0, getSize() - 1);
    }

    /**
     * Gets the Size attribute of the RemoteDirectoryModel object.
     *
     * @return   The Size value
     */
    public int getSize()
    {
        // A null fileCache reports an empty list even if the vectors still hold entries.
        if (fileCache == null)
        {
            return 0;
        }

        // Example: 2 directories and 3 files give 5 rows, where rows 0 and 1 are the directories.
        return files.size() + directories.size();
    }


    /**
     * Gets the ElementAt attribute of the RemoteDirectoryModel object.
     *
     * @param i  index, directories first
     * @return   The ElementAt value
     */
    public Object getElementAt(int i)
    {
        // Indexes below the directory count go to directories, and the rest go to files at i minus
        // that count. Example: with 2 directories, index 4 returns files.get(2). Out-of-range
        // indexes fail inside Vector.get.
        if (i >= directories.size())
        {
            return files.get(i - directories.size());
        }
        else
        {
            return directories.get(i);
        }
    }


    /**
     * Sets the Comparator attribute of the RemoteDirectoryModel object.
     *
     * @param comparator  The new Comparator value
     */
    final public void setComparator(Comparator comparator)
    {
        // Only stores the comparator; the list is resorted only when startMonitor runs next.
        this.comparator = comparator;
    }


    /**
     * Gets the Comparator attribute of the RemoteDirectoryModel object.
     *
     * @return   The Comparator value
     */
    final public Comparator getComparator()
    {
        return comparator;
    }


    /**
     * Gets the connected session
     *
     * @return The FtpSession value
     */
    public final FtpSession getSession()
    {
        return session;
    }

    /**
     * Uses the same single-session guard as openSession, but acquires the session through
     * FtpSession.acquireSession. Within this class only disconnect calls it, and only when the
     * model holds no session.
     */
    synchronized private FtpSession lockSession(FtpFile file, Cancelable owner)
    {
        if (this.session != null)
        {
            log.warn("Cannot lock the session. Current session is still in use.");
            return null;
        }
        // Whatever acquireSession returns is stored and returned, so a null result leaves the
        // model without a session.
        session = FtpSession.acquireSession(file, owner);
        return session;
    }


    /**
     * Open a new session for the current file and owner
     * @param file
     * @param owner
     * @return the new session, or null if a session is still in use
     */
    final synchronized public FtpSession openSession(FtpFile file, Cancelable owner)
    {
        // Synchronized with lockSession and releaseSession, so two tasks cannot both pass the null
        // check. The losing caller gets null, and every caller in this class stops when that
        // happens.
        if (this.session != null)
        {
            log.warn("Cannot lock the session. Current session is still in use.");
            return null;
        }
        session = FtpSession.openSession(file, owner);
        return session;
    }



    final public boolean hasSession()
    {
        if (session != null)
            return true;
        else
            return false;
    }


    /**
     * Dispose the current FtpSession
     */
    final synchronized public void releaseSession()
    {
        // Releasing with no session is only logged. This matters because createDirectory and
        // executeCommand may release once on success and again in their finally block.
        if (session != null)
        {
            // The session is unlocked and detached from its owner panel before the field is
            // cleared, and all of this happens under the model's lock.
            session.unlock();
            session.setOwnerPanel(null);
            session = null;
        }
        else
        {
            log.debug("Try to unlock a free null session");
        }
    }


    /**
     * After we change the list of files, we spin a thread to
     * sort the names into the list for display.
     */
    final public void startMonitor()
    {
        // Follows the same restart pattern as startSearch, using searchId (returned by getSortId)
        // as the sort generation. The comparator is handed over when the thread is created, so a
        // later setComparator affects only the next sort.
        if (comparatorThread != null)
            comparatorThread.interrupt();
        searchId++;
        comparatorThread = new SortFilesThread2(this, comparator, searchId);
        comparatorThread.start();
    }



    /**
     * Called to disconnect ftp session.
     */
    public final void disconnect(RemoteDirectoryPanel ownerDirPanel, FtpFile currentDir)
    {
        ElapsedTimer timer = null;
        FtpSession tempInRunFtpSession = null;

        if ("true".equals("false"))
            timer = new ElapsedTimer();

        // When the panel is not connected, or a connect thread is still alive, disconnecting only
        // aborts the connect attempt and returns; no session is disposed.
        if (panel.isConnected() == false || (connectTask != null && connectTask.isAlive())) // not yet connected: abort
        {
            if (timer != null)
                timer.startTime = System.currentTimeMillis();

            abortConnect();

            if (timer != null)
                log.info("Timer--RemoteBasicDirectoryModel:disconnect:stopReconnect when !panel.isConnected: "
                         + timer.elapsed());

            return;
        }

        // Given the declared parameter type, the instanceof test can only fail for null, so the
        // warning appears when no owner panel is passed.
        if (ownerDirPanel == null || !(ownerDirPanel instanceof RemoteDirectoryPanel))
        {
            JOptionPane.showMessageDialog(
                    panel,
                    StringUtil.tran("The current pane is not a remote pane."),
                    StringUtil.tran("Warning"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The model's own session is used first; only when it has none is a session acquired for
        // currentDir on behalf of ownerDirPanel.
        tempInRunFtpSession = this.session;

        if (tempInRunFtpSession == null)
        {
            if (timer != null)
                timer.startTime = System.currentTimeMillis();
            tempInRunFtpSession = lockSession(currentDir, ownerDirPanel);
            if (timer != null)
                log.info("Timer--RemoteBasicDirectoryModel:disconnect:lockExistingSession: " + timer.elapsed());
        }

        // If neither source yields a session, nothing is disposed and the model is left as it was.
        if (tempInRunFtpSession == null)
        {
            log.error("Cannot get current session in the disconnect.");
            return;
        }

        // 1. Stop connecting and detach the session from this model
        if (this.session != null)
        {
            if (timer != null)
                timer.startTime = System.currentTimeMillis();
            // This is reached both when the model already held a session and when lockSession has
            // just stored one. Either way, the model holds no session after this block.
            abortConnect();
            if (timer != null)
                log.info("Timer--RemoteBasicDirectoryModel:disconnect:stopReconnect when getPanelSession !=null: " + timer.elapsed());


            // The field is cleared directly instead of through releaseSession, so unlock and
            // setOwnerPanel are not called here. The session object is handed to
            // FtpSession.disposeSessionAsync below.
            this.session = null;
            panel.setCursor(AppContext.DEFAULT_CURSOR);
        }

        if (timer != null)
            timer.startTime = System.currentTimeMillis();

        // 2. Dispose the session
        FtpSession.disposeSessionAsync(tempInRunFtpSession, false);

        if (timer != null)
            log.info("Timer--RemoteBasicDirectoryModel:disconnect:garbage: " + timer.elapsed());
    }


   /**
    * The currentDir must have the valid current path field and must be resolved.
    */
    public final void connect(FtpFile currentDir, boolean retryMode)
    {
        // Any earlier connect thread is flagged as stopped first, and the panel's current folder
        // is cleared before the new thread starts.
        abortConnect();
        if (panel != null)
            panel.setCurrentDir(null);

        ReconnectThread connectExecutor = new ReconnectThread(this, currentDir, panel, retryMode);
        connectExecutor.start();
        connectTask = connectExecutor;
    }


    public final void abortConnect()
    {
        // Calling this again is harmless: with no task, or a task already flagged, it returns at
        // once. The thread itself is never interrupted; setting stopped is the only signal this
        // method gives it.
        if (connectTask == null)
            return;

        ReconnectThread task = connectTask;

        if (task.stopped)
            return;

        task.stopped = true;

        // Without a session there is nothing to log or detach.
        if (task.session == null)
            return;

        Logger logger = AppContext.getInstance().getLogger(task.progressListener);
        // A locked session is reported as an aborted connect and an unlocked one as an aborted
        // reconnect, in the logger tied to the task's progress listener.
        if (task.session.isLocked())
        {
            logger.append("Connect aborted");
        }
        else
        {
            logger.append("Reconnect aborted");
        }
        // Detaching the owner panel is the last step; the session is neither unlocked nor disposed
        // here.
        task.session.setOwnerPanel(null);
    }


    /**
     * Renames each source into the folder at the same index in destinations, on one background
     * thread. Entries beyond the shorter list's length are ignored, and an empty sources list does
     * nothing.
     */
    public final void moveFiles(final List sources, final List destinations)
    {
        runInThread(new Runnable()
			{
				public final void run()
				{
					if (sources.size() > 0)
					{
						ProgressDialog progressWindow;
						progressWindow = new ProgressDialog(AppContext.getInstance().getMainFrame(),
															StringUtil.tran("Move to"), StringUtil.tran("Move"));
						progressWindow.showFinished(false, true);
						progressWindow.setVisible(true);
						boolean successful = false;
						FtpFile currentDir = (FtpFile)(panel.getCurrentFile());
						ActionContext actionContext = new ActionContext(progressWindow, panel);

						// The first source becomes the context's current folder and decides
						// whether the rename uses object-storage mode.
						FtpFile destFile = (FtpFile) sources.get(0);
						actionContext.setCurrentFolder(destFile);

						//We assume all the files are in the same site
						Site site = (Site) destFile.getSite();
						RenameAction renameAction = new RenameAction(site.isObjectStorage());

						try
						{
							for (int i = 0; i < sources.size() && i < destinations.size(); i++)
							{
								// Each pair gets a fresh FolderStack that carries its destination
								// to the rename action.
								FolderStack stack = new FolderStack(renameAction, (FtpFile) destinations.get(i));
								actionContext.contextStack = stack;
								FtpFile file = (FtpFile) sources.get(i);
								file.run(renameAction, 0, actionContext);
							}

							// Reached only when every pair completes. A cancel leaves successful
							// false, so the progress dialog shows a failed finish.
							successful = true;
						}
						catch (UserCanceledException userAborted)
						{
							log.info(userAborted.getMessage());
							AppContext.getInstance().getLogger(null).append(userAborted.getMessage());
						}
						finally
						{
							// Runs on cancel and on any other exception, releasing the context and
							// closing the progress dialog with the outcome.
							actionContext.release();
							progressWindow.showFinished(successful);
						}

						// The folder that was current when the move began is invalidated in the
						// cache whether or not the move succeeded. This is skipped only when an
						// exception other than a cancel escapes the try.
						FileCache.getInstance().invalidate(currentDir);

						// If the panel still shows that folder it is reloaded; otherwise the panel
						// is sent back to it.
						if (currentDir.equals(panel.getCurrentFile()))
						{
							startLoader(false);
						}
						else
						{
							// change current dir will call startLoader as well
							panel.setCurrentDir(currentDir);
						}
					}
				}
			});
    }

    /**
     * List Distribution for ATS site
     *
     * @param files List
     */
    public void listDistributions(final List files)
    {
        Runnable runnable = new Runnable()
			{
				public void run()
				{
					panel.setCursor(AppContext.WAIT_CURSOR);
					// files must be non-empty: its first element supplies the session's site and
					// the target whose distributions are listed.
					FtpFile currentFile = (FtpFile)files.get(0);
					FtpSession session = RemoteDirectoryModel.this.openSession(currentFile, panel);
					if (session == null)
					{
						log.warn("Failed to get session in listing distributions");
						panel.setCursor(AppContext.DEFAULT_CURSOR);
						return;
					}
					Cookie[] existingDis = null;
					try
					{
						existingDis = session.listDistributions(false, currentFile);
					}
					catch (UserCanceledException ex)
					{
						// Each failure is reported and leaves existingDis null, so the task ends
						// right after the finally block.
						if (AppContext.getInstance().getErrorHandler((Cancelable) panel) != null)
						{
							AppContext.getInstance().getErrorHandler((Cancelable) panel).showMessage("User Aborted");
						}
					}
					catch (CloudFrontException ex)
					{
						JOptionPane.showMessageDialog(panel,
													  StringUtil.tran("Failed to list distribution") + ": " + ex.getMessage(),
													  StringUtil.tran("Error"),
													  JOptionPane.ERROR_MESSAGE);
					}
					catch (IOException e)
					{
						JOptionPane.showMessageDialog(panel,
													  StringUtil.tran("Failed to list distribution") + ": " + e.getMessage(),
													  StringUtil.tran("Error"),
													  JOptionPane.ERROR_MESSAGE);
					}
					finally
					{
						// The session is released before any dialog opens, so it is not held while
						// the user chooses.
						RemoteDirectoryModel.this.releaseSession();
						panel.setCursor(AppContext.DEFAULT_CURSOR);
					}

					if (existingDis == null || existingDis.length == 0)
					{
						return;
					}

					Cookie[] selectedDis = null;
					// A choice is offered only when there are several distributions; a single one
					// is used directly.
					if (existingDis.length > 1)
					{
						unnamed.DistributionTableModel tableModel = new unnamed.DistributionTableModel();
						tableModel.setRows(Arrays.asList(existingDis));

						JTable table = new JTable(tableModel);

						JScrollPane scrollPane = new JScrollPane();
						scrollPane.setViewportView(table);
						scrollPane.getViewport().setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
						table.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
						scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

						JPanel contentPanel = new JPanel(new BorderLayout());
						contentPanel.add(scrollPane, BorderLayout.CENTER);
						contentPanel.setPreferredSize(new Dimension(400, 100));

						unnamed.DistributionRenderer itemRenderer = new unnamed.DistributionRenderer();
						// Table column field init
						for (int i = 0; i < tableModel.getColumnCount(); i++)
						{
							table.setDefaultRenderer(tableModel.getColumnClass(i), itemRenderer);
							TableColumn oneColumn = table.getColumnModel().getColumn(i);
							oneColumn.setPreferredWidth(DistributionListDialog.columnWidths[i]);
						}

						// All rows start selected, so confirming without changes uses every
						// distribution.
						table.setRowSelectionInterval(0, tableModel.getRowCount() - 1);
						int option = JOptionPane.showConfirmDialog(
								AppContext.getInstance().getMainFrame(),
								contentPanel,
								StringUtil.tran("Please select CloudFront distribution(s)"),
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.PLAIN_MESSAGE);

						// OK_OPTION has the same value as YES_OPTION, so the first button
						// confirms. No, Cancel or closing the dialog leaves selectedDis null, and
						// the task ends.
						if (option == JOptionPane.OK_OPTION)
						{
							int[] rows = table.getSelectedRows();
							selectedDis = new Cookie[rows.length];
							for (int i = 0; i < rows.length; i++)
							{
								// Selected rows map straight into existingDis because the table
								// has no row sorter.
								selectedDis[i] = existingDis[rows[i]];
							}
						}
					}
					else
					{
						selectedDis = existingDis;
					}

					if (selectedDis == null || selectedDis.length == 0)
					{
						return;
					}

					// The invalidation dialog is passed below as the operation's progress window.
					CloudFrontInvalidateDialog dialog = new CloudFrontInvalidateDialog(RemoteDirectoryModel.this);
					dialog.setVisible(true);

					// runOperation starts the work on another thread, so this thread ends right
					// after this call.
					RemoteDirectoryModel.this.runOperation(files, new DistributionOperation(Arrays.asList(selectedDis)), dialog, true);
				}
			};

		runInThread(runnable);
	}


    /**
     * The progress dialog is shown on the caller's thread; the chmod then runs on a
     * FileTransferThread with a refresh requested.
     */
    public final void changePermissions(final List files, Credential newOwn, boolean recursive)
    {
        ProgressDialog progressMonitor = new ProgressDialog(AppContext.getInstance().getMainFrame(),
                "CHMOD", "CHMOD");
        progressMonitor.showFinished(false, true);
        progressMonitor.setVisible(true);

        runOperation(files, new ChmodOperation(newOwn, recursive), progressMonitor, true);
    }



    // Metadata

    public final void updateMetadata(final List files, Map publicGroup, Map acl, MetadataOptions options, boolean getAfterChange, boolean refreshCallback)
    {
        ProgressDialog progressMonitor = new ProgressDialog(AppContext.getInstance().getMainFrame(),
                "Update Metadata", "Update Metadata");
        progressMonitor.showFinished(false, true);
        progressMonitor.setVisible(true);

        // refreshCallback is forwarded to the overwrite action, while runOperation itself is
        // always asked to refresh.
        runOperation(files, new OverwriteAction(publicGroup, acl, options, getAfterChange, refreshCallback), progressMonitor, true);
    }


    /**
     * Wraps the type, callback and flag in a BucketLoggingTask and runs it on a new thread.
     */
    public final void runWithCallback(final String type, final Callback callback, final boolean getAfterChange)
    {
        Runnable runnable = new unnamed.BucketLoggingTask(this, type, callback, getAfterChange);
        runInThread(runnable);
    }

    public final void refreshInBackground()
    {
        Runnable run = new Runnable()
			{
				public final void run()
				{
					int[] rows = panel.fileTable.getSelectedRows();
					FtpFile currentDir = (FtpFile) panel.getCurrentFile();
					Site site;
					// Only protocols 6 and 7 get the command dialog. With no selected rows, no
					// current folder or another protocol, nothing happens. The assignment inside
					// the condition sets site before the second comparison reads it.
					if (rows.length > 0 && currentDir != null
						&& ((site = (Site) currentDir.getSite()).getProtocol() == 6 || site.getProtocol() == 7))
					{
						CommandOptionsDialog dialog = new CommandOptionsDialog(AppContext.getInstance().getMainFrame(), currentDir);
						dialog.setVisible(true);
						FtpSession session;
						// The session is opened only after the user confirms, and only if this
						// model holds no other session.
						if (dialog.confirmed && (session = openSession(currentDir, panel)) != null)
						{
							panel.setCursor(AppContext.WAIT_CURSOR);
							// A timeout of 0 or less falls back to 120, so timeout 0 gives -t120
							// and timeout 30 gives -t30. The size is used as given, and an empty
							// or null output leaves outputOption null.
							String timeoutOption = "-t" + (dialog.timeout > 0 ? dialog.timeout : 120);
							String sizeOption = "-s" + dialog.size;
							String outputOption = null;
							if (dialog.output != null && !dialog.output.equals(""))
							{
								outputOption = "-o" + dialog.output;
							}
							try
							{
								// Each selected row gets its own command, in selection order, read
								// from the table on this background thread.
								for (int i = 0; i < rows.length; i++)
								{
									int row = rows[i];
									FtpFile file = (FtpFile) panel.fileTable.getValueAt(row, 0);
									((CommandClient) session.getClient()).runCommand(file.getPath(), timeoutOption, sizeOption, outputOption);
								}
							}
							catch (CloudFrontException e)
							{
								// Failures end the task without a message; the finally block still
								// releases the session and resets the cursor.
								return;
							}
							catch (IOException e)
							{
								return;
							}
							finally
							{
								releaseSession();
								panel.setCursor(AppContext.DEFAULT_CURSOR);
							}
						}
					}
				}
			};
        Thread t = new Thread(run);
        t.start();
    }

    public final void startBackgroundTask()
    {
        Runnable run = new SelectedRowTask(this);
        Thread t = new Thread(run);
        t.start();
    }

    public final void startSelectionTask()
    {
        Runnable run = new SelectionTask(this);
        Thread t = new Thread(run);
        t.start();
    }

    public final void renameFile(FtpFile sourceFile)
    {
        Site site = (Site)sourceFile.getSite();

        // Only S3 sites go on; other sites return silently.
        if (!site.isS3())
        {
            return;
        }

        // The bucket name comes from the file's path. Nothing runs when no name is found or when
        // it equals the site's name.
        String destinationName = UrlUtil.getBucketName(sourceFile.getPath());
        if (destinationName == null || destinationName.equals(site.getName()))
        {
            return;
        }

        BucketPolicyTask runnable = new unnamed.BucketPolicyTask(this, sourceFile, destinationName);

        runInThread(runnable);
    }

    public final void deleteSelected(boolean queue)
    {
        int[] rows = panel.fileTable.getSelectedRows();

        // With nothing selected, the method returns before any dialog is shown.
        if (rows.length == 0)
        {
            log.debug("No file was selected to delete.");
            return;
        }

        List selectedFiles = new ArrayList(rows.length);

        for (int i = 0; i < rows.length; i++)
        {
            FtpFile file = (FtpFile)panel.fileTable.getModel().getValueAt(rows[i], 0);

            // Rows whose model value is null are dropped, so the list may be shorter than the
            // selection.
            if (file != null)
            {
                selectedFiles.add(file);
            }
        }

        // At most three names are listed, followed by an ellipsis. Example: five selected files
        // show three names and then "...".
        String fileNames = "";
        for (int i = 0; i < selectedFiles.size() && i < 3; i++)
        {
            RemoteFile file = (RemoteFile)selectedFiles.get(i);
            fileNames += "\n   " + file.getName();
        }
        if (selectedFiles.size() > 3)
        {
            fileNames += "\n   ...";
        }

        // Placed after the name list is built, so a selection made only of null rows ends here
        // with no dialog.
        if (selectedFiles.isEmpty()) return;

        Object[] options = {StringUtil.tran("Yes"), StringUtil.tran("Queue"), StringUtil.tran("cancel")};

        // A single entry is named in the question; several entries show their count plus the name
        // list.
        int option = JOptionPane.showOptionDialog(
                null,
                StringUtil.tran("Do you really want to PERMANENTLY delete") + " "
                + ((selectedFiles.size() == 1)
                        ? ((RemoteFile)selectedFiles.get(0)).getName() + "?"
                        : StringUtil.tran("these") + " " + selectedFiles.size() + " " + StringUtil.tran("file(s)/folder(s)") + "?"
                        + fileNames
                ) + "\n" + StringUtil.tran("Deleted files CANNOT be recovered") + "!",
                StringUtil.tran("Confirm"),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[0]);

        // showOptionDialog returns the index of the chosen option: 0 for Yes, 1 for Queue. Cancel
        // (2) and closing the dialog (-1) do nothing.
        if (option == JOptionPane.YES_OPTION || option == JOptionPane.NO_OPTION)
        {
            // queue set to true sends the files to the queue even when Yes was chosen.
            if (queue || option == JOptionPane.NO_OPTION) // "Queue"
            {
                List tasks = new ArrayList();
                for (int i = 0; i < selectedFiles.size(); i++)
                {
                    // Each file becomes its own queued task, with the panel as source limiter and
                    // type 2 set as given.
                    TransferTask t = new TransferTask();
                    t.setSourceField((RemoteFile)selectedFiles.get(i));
                    t.setSourceLimiter(panel);
                    t.setType((short) 2);
                    tasks.add(t);
                }
                TransferTask[] tasks2 = new TransferTask[tasks.size()];
                tasks.toArray(tasks2);
                // All tasks are handed to the transfer queue in one call.
                AppContext.getInstance().getTransferQueue().enqueue(tasks2);
            }
            else
            {
                ProgressDialog progressMonitor = new ProgressDialog(AppContext.getInstance().getMainFrame(),
                        StringUtil.tran("Delete"), StringUtil.tran("Deleting"));
                progressMonitor.showFinished(false, true);
                progressMonitor.setVisible(true);

                // Immediate deletion is the only path that calls startOperation with
                // restrictPermission true.
                startOperation(selectedFiles, new DeleteAction(), progressMonitor, true, true);
            }
        }
    }

    /**
     * Run a file operation on a separate thread.
     *
     * @param operation  the operation to apply
     * @param progressWindow
     */
    public final void runOperation(List files, FileAction operation, ProgressWindow progressWindow, boolean refreshCallback)
    {
        // Always passes restrictPermission false.
        startOperation(files, operation, progressWindow, refreshCallback, false);
    }

    /**
     * Run a file operation on a separate thread.
     *
     * @param operation  the operation to apply
     * @param progressWindow
     * @param restrictPermission
     */
    private void startOperation(List files, FileAction operation, ProgressWindow progressWindow, boolean refreshCallback, boolean restrictPermission)
    {
        // Each call starts its own FileTransferThread; nothing here limits how many run at once.
        FileTransferThread transferThread = new FileTransferThread(this, files, operation, progressWindow, refreshCallback, restrictPermission);
        transferThread.start();
    }


    public final void runForCurrentDirectory()
    {
        // With no current folder, nothing is started.
        FtpFile currentDir = (FtpFile) panel.getCurrentFile();
        if (currentDir == null)
        {
            return;
        }
        runInThread(new CurrentDirectoryTask(this, currentDir));
    }

    /**
     * Adds the folder to its parent's cached listing and to the panel. When the parent has no
     * cache entry, nothing changes.
     */
    public final void changeDirectory(FtpFile folder, boolean refresh)
    {
        RemoteFile parent = folder.getParentFile();
        CacheEntry entry = FileCache.getInstance().getEntry(parent);
        if (entry != null)
        {
            entry.add(folder);
            panel.addFile(folder);
        }
    }


    public final void createDirectory(RemoteFile createdFile, final SiteSettings options)
    {
        final FtpFile folder = (FtpFile) createdFile;

        Runnable r = new Runnable()
			{
				public void run()
				{
					panel.setCursor(AppContext.WAIT_CURSOR);

					boolean refreshCallback = false;

					// The session is opened for the parent of the new folder, not for the folder
					// itself.
					FtpFile parent = (FtpFile)folder.getParentFile();
					FtpSession session = RemoteDirectoryModel.this.openSession(parent, panel);
					if (session == null)
					{
						log.warn("Failed to get session in creating a directory");
						panel.setCursor(AppContext.DEFAULT_CURSOR);
						return;
					}

					try
					{
						// When the session's current directory differs from the panel's folder,
						// the panel's path is sent and the working directory is read back before
						// creating anything.
						if (panel.getCurrentFile() != null)
						{
							if (!panel.getCurrentFile().getPath().equals(session.getCurrentDirectory()))
							{
								session.sendCommand(panel.getCurrentFile().getPath());
								session.getWorkingDirectory();
							}
						}

						Site site = (Site)folder.getSite();
						Credential group = null;
						// The owner credential depends on getServerPort: one value uses the site's
						// effective credential, another reads the parent's attributes, and any
						// other leaves it null.
						if (site.getServerPort() == 4)
						{
							group = site.getEffectiveCredential();
						}
						else if (site.getServerPort() == 2)
						{
							group = session.getFileAttributes(folder.getParentFile());
						}

						new SiteSettings();
						SiteSettings folderExtension = new SiteSettings();
						if (options != null)
						{
							// Only the name is copied from options; with null options it stays
							// unset.
							folderExtension.name = options.name;
						}
						folderExtension.owner = group;

						// On success the selection is cleared and the folder is added to the
						// cached parent listing before the reload.
						if (session.fetchDirectory(folder, folderExtension))
						{
							panel.fileTable.clearSelection();

							changeDirectory(folder, true);

							refreshCallback = true;

						}
						else
						{
							if (session.getStatusLog() != null)
							{
								session.getStatusLog().append("Failed to create the directory");
							}
						}

						// The session is released before startLoader, and again in finally, where
						// the second release only logs.
						if (refreshCallback)
						{
							releaseSession();
							startLoader(false);
						}
					}
					catch (Exception ex)
					{
						// Any exception is written to the session's status log when one exists,
						// and no reload happens.
						if (session.getStatusLog() != null)
						{
							session.getStatusLog().append(ex.getMessage());
						}
					}
					finally
					{
						panel.setCursor(AppContext.DEFAULT_CURSOR);
						releaseSession();
						panel.fileTable.requestFocus();
					}
				}
			};

		runInThread(r);
	}

    public final void startFileTask(FtpFile file)
    {
        // The callback and thread both get this model; the last argument is passed as null.
        FileTaskCallback callback = new FileTaskCallback(this);
        FileTaskThread thread = new FileTaskThread(this, callback, file, null);
        thread.start();
    }

     /** Load some already known information.
     */
    public final void loadFiles(RemoteFile[] files,
            FtpFile directory, boolean simpleCache, boolean notify)
    {
        // A null array does nothing. Otherwise the panel switches to directory without a reload,
        // and loaderId is bumped so a running loader's id no longer matches.
        if (files == null) return;
        panel.changeDirectory(directory, false);
        loaderId++;
        // Pending content updates are cancelled before the new one is posted, so an older queued
        // update cannot apply afterwards.
        cancelAll(listeners);
        // The update runs later on the event thread and receives the current fileCache and the new
        // loaderId.
        postRunnable(new ContentsUpdateTask(this, files, 0, fileCache, 0, loaderId, false));
    }

    public final void clearFiles()
    {
        loaderId++;
        // Uses the same update path with an empty array. Unlike loadFiles, the pending updates are
        // not cancelled first.
        postRunnable(new ContentsUpdateTask(this, new RemoteFile[0], 0, fileCache, 0, loaderId, false));
    }

    /**
     * Sending raw command to selected remote site
     *
     * @param commandLine
     */
    final public void executeCommand(final String commandLine, final boolean refresh)
    {
        final RemoteFile currentFile = (RemoteFile) panel.getCurrentFile();
        // Nothing runs without a current folder or an open connection.
        if (currentFile == null || !panel.isConnected())
        {
            return;
        }

        final Site site = (Site) currentFile.getSite();

        // calculate command and arguments
        String command = null;
        String args = null;
        // The command is the first space-separated token, and args is the rest of the line
        // trimmed. Example: "cd  /pub " gives command cd and args /pub. A line of only spaces
        // yields no token and returns.
        StringTokenizer cmdst = new StringTokenizer(commandLine, " ");
        if (cmdst.hasMoreTokens())
        {
            command = cmdst.nextToken();
            args = commandLine.substring(command.length()).trim();
        }
        else
        {
            return;
        }

        // cd and CWD, in any case, are resolved against the current folder and only change the
        // panel's folder; a path that does not resolve does nothing.
        if (command.equalsIgnoreCase("cd")
            || command.equalsIgnoreCase("CWD"))
        {
            FtpFile newFile = FtpFile.resolve((FtpFile) currentFile, args);
            if (newFile != null)
            {
                panel.setCurrentDir(newFile);
            }
            return;
        }
        else
        {
            Runnable runnable;

            // Every command on protocol 5, and anything other than "ls" (exact case) or "list"
            // (any case), goes to the server as raw text. ls and list on other protocols only
            // re-read the folder.
            if (site.getProtocol() == 5
                    || (!command.equals("ls") && !command.equalsIgnoreCase("list")))
            {
                runnable = new Runnable()
					{
						public final void run()
						{
							panel.setCursor(AppContext.WAIT_CURSOR);

							FtpSession session;
							session = RemoteDirectoryModel.this.openSession((FtpFile) currentFile, panel);
							if (session == null)
							{
								log.warn("Failed to get session in sending raw command");
								panel.setCursor(AppContext.DEFAULT_CURSOR);
								return;
							}
							try
							{
								session.sendRawCommand(commandLine);
								// With refresh, the session is released before the reload starts;
								// the finally block then releases again, which only logs.
								if (refresh)
								{
									releaseSession();
									startLoader(true);
								}
							}
							catch (CloudFrontException e)
							{
								// Errors go to the panel's error handler when one exists, and no
								// reload follows a failure.
								ErrorHandler2 h = AppContext.getInstance().getErrorHandler((Cancelable) panel);

								if (h != null)
								{
									h.showError(e.getMessage());
								}
							}
							catch (IOException e)
							{
								ErrorHandler2 h = AppContext.getInstance().getErrorHandler((Cancelable) panel);

								if (h != null)
								{
									h.showError(e.getMessage());
								}
							}
							finally
							{
								releaseSession();
								panel.setCursor(AppContext.DEFAULT_CURSOR);
							}
						}
					};
            }
            else
            {
                startLoader(true);
                return;
            }
            RemoteDirectoryModel.runInThread(runnable);
            return;
        }

    }

    /**
     * Create a thread and run the Runnable
     *
     * @param runner
     */
    private static void runInThread(Runnable runner)
    {
        // Starts a new thread for every call; there is no pool or limit.
        Thread thread = new Thread(runner);
        thread.start();
    }

    /**
     * Remember the runnable and run it on the event dispatching thread.
     */
    public final void postRunnable(Runnable aEvent)
    {
        // The task is recorded before it is queued, so cancelAll can reach it even before it runs.
        listeners.addElement(aEvent);
        SwingUtilities.invokeLater(aEvent);
    }


    /**
     * Cancel and remove all pending content update tasks.
     *
     * @param contentThreads Reference to list, containing all task updater
     */
    public static void cancelAll(Vector contentThreads)
    {
        // Cancels and removes tasks from the front until the vector is empty; every element must
        // be a ContentsUpdateTask or the cast fails.
        while (0 < contentThreads.size())
        {
            ((ContentsUpdateTask)contentThreads.elementAt(0)).cancel();
            contentThreads.remove(0);
        }
    }


    // ----- the pane's requests

    /** Empties the listing. */
    public final void clearList()
    {
        clearFiles();
    }

    public final long getFolderCount()
    {
        return getDirectoryCount();
    }

    public final int getItemCount()
    {
        return getSize();
    }

    /** @return the folder being connected to or read, null when idle */
    public final FtpFile getPendingDir()
    {
        return pendingDir;
    }

    final void clearPendingDir(FtpFile dir)
    {
        // Clears only when dir is the very object that is pending (identity, not equals), or
        // always when dir is null.
        if (pendingDir == dir || dir == null)
            pendingDir = null;
    }

    /** Connects to the site of a folder and shows it. */
    public final void setPendingDir(FtpFile dir, boolean retryMode)
    {
        // pendingDir is set before connect, and connect's call to abortConnect leaves it
        // untouched.
        pendingDir = dir;
        connect(dir, retryMode);
    }

    /** The pane moved to another folder: read it unless that is already happening. */
    public final void setCurrentDir(FtpFile dir)
    {
        // While a loader or an unstopped connect thread is alive, the call is ignored and the
        // running load continues.
        if (!isLoading())
            startLoader(false);
    }

    /** @return true while connecting or reading a folder */
    public final boolean isLoading()
    {
        FileLoadingThread l = loader;
        ReconnectThread c = connectTask;
        // A connect thread counts only while it is alive and not flagged, so after abortConnect
        // this can return false while that thread still runs.
        return (l != null && l.isAlive()) || (c != null && c.isAlive() && !c.stopped);
    }

    /** Stops reading the folder and connecting. */
    public final void stopLoading()
    {
        if (loader != null)
        {
            // Interrupting and dropping the loader, and then bumping loaderId, makes any running
            // loader's id stale; the connect thread is only flagged as stopped.
            loader.interrupt();
            loader = null;
        }
        loaderId++;
        abortConnect();
        pendingDir = null;
        panel.setCursor(AppContext.DEFAULT_CURSOR);
    }

    /** Reads the current folder again from the server. */
    public final void reload()
    {
        startLoader(true);
    }

    /** Empties the view. */
    public final void resetView()
    {
        clearFiles();
    }

    /** Shows or hides names starting with a dot. */
    public final void setHidden(boolean show)
    {
        // The flag is read back through isShowHidden; changing it restarts the search worker, not
        // the loader.
        showHidden = show;
        startSearch();
    }

    public final boolean isShowHidden()
    {
        return showHidden;
    }

    /** Reads the folder again (when reload) and then selects the rows the pane saved in its selection. */
    public final void updateSelection(boolean reload)
    {
        // The flag is set before either path starts, and it is volatile so the worker threads see
        // it.
        restoreSelection = true;
        if (reload)
            startLoader(true);
        else
            startSelectionTask();
    }

    /** Runs a command line (the command bar) on the current folder. */
    public final void load(String commandLine, boolean refresh)
    {
        executeCommand(commandLine, refresh);
    }

    public final void populateList(List files, Credential permissions, boolean recursive)
    {
        // Forwards to changePermissions with the same arguments.
        changePermissions(files, permissions, recursive);
    }

    public final void populateTable(List files, Map headers, Map acl, MetadataOptions options, boolean getAfterChange, boolean refreshCallback)
    {
        // Forwards to updateMetadata, with headers passed as its publicGroup argument.
        updateMetadata(files, headers, acl, options, getAfterChange, refreshCallback);
    }

    public final void populateFromPath(String bucket, Callback status, boolean getAfterChange)
    {
        // Forwards to runWithCallback, with bucket passed as its type argument.
        runWithCallback(bucket, status, getAfterChange);
    }

    /** Edits the bucket policy of an S3 bucket. */
    public final void edit(FtpFile bucket)
    {
        // Goes through renameFile, which acts only on S3 sites.
        renameFile(bucket);
    }

    /** Invalidates files on their CloudFront distributions. */
    public final void submit(List files)
    {
        // Goes through listDistributions, so files must be non-empty.
        listDistributions(files);
    }

    public final void move(List sources, List destinations)
    {
        moveFiles(sources, destinations);
    }

    // ----- WebDAV locks

    private List selectedFiles()
    {
        // Values are read from the table's view rows; entries that are not FtpFile are dropped.
        int[] rows = panel.fileTable.getSelectedRows();
        List list = new ArrayList(rows.length);
        for (int i = 0; i < rows.length; i++)
        {
            Object file = panel.fileTable.getValueAt(rows[i], 0);
            if (file instanceof FtpFile)
                list.add(file);
        }
        return list;
    }

    /** Locks the selected files (asks for timeout, scope and owner). */
    public final void lock()
    {
        // Locking goes through the command dialog of refreshInBackground, which acts only for
        // protocols 6 and 7 with rows selected.
        refreshInBackground();
    }

    /** Unlocks the selected files. */
    public final void unlock()
    {
        // The file list and folder are captured on the calling thread before the background task
        // starts.
        final List files = selectedFiles();
        final FtpFile currentDir = (FtpFile) panel.getCurrentFile();
        if (files.isEmpty() || currentDir == null)
            return;
        runInThread(new Runnable()
			{
				public void run()
				{
					// If another session is held, the task ends silently.
					FtpSession session = openSession(currentDir, panel);
					if (session == null)
						return;
					panel.setCursor(AppContext.WAIT_CURSOR);
					try
					{
						// Clients without the command interface return here; the finally block
						// still releases the session, and no reload follows.
						if (!(session.getClient() instanceof CommandClient))
							return;
						for (int i = 0; i < files.size(); i++)
							((CommandClient) session.getClient()).unlock(((FtpFile) files.get(i)).getPath());
					}
					catch (Exception e)
					{
						AppContext.getInstance().getErrorHandler((Cancelable) panel).showError(e.getMessage());
					}
					finally
					{
						releaseSession();
						panel.setCursor(AppContext.DEFAULT_CURSOR);
					}
					// Reloads after the finally block, also after a caught failure, but not when
					// no session could be opened or the client lacks the command interface.
					startLoader(true);
				}
			});
    }

    /** Shows the locks in the current folder. */
    public final void showLocks()
    {
        final FtpFile currentDir = (FtpFile) panel.getCurrentFile();
        if (currentDir == null)
            return;
        runInThread(new Runnable()
			{
				public void run()
				{
					// If another session is held, the task ends silently.
					FtpSession session = openSession(currentDir, panel);
					if (session == null)
						return;
					List locks = null;
					try
					{
						if (session.getClient() instanceof CommandClient)
							locks = ((CommandClient) session.getClient()).getLocks(currentDir.getPath());
					}
					catch (Exception e)
					{
						AppContext.getInstance().getErrorHandler((Cancelable) panel).showError(e.getMessage());
						return;
					}
					finally
					{
						// The session is released before the result is shown, so the dialog never
						// holds it.
						releaseSession();
					}
					// A client without the command interface leaves locks null and nothing is
					// shown; an empty list shows the "No locks" text.
					if (locks == null)
						return;
					final StringBuilder text = new StringBuilder();
					for (int i = 0; i < locks.size(); i++)
						text.append(locks.get(i)).append('\n');
					// Runs on a background thread, so the dialog is built on the event thread
					// instead.
					SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								JOptionPane.showMessageDialog(panel,
										text.length() == 0 ? StringUtil.tran("No locks") : text.toString(),
										StringUtil.tran("Locks") + ": " + currentDir.getPath(),
										JOptionPane.INFORMATION_MESSAGE);
							}
						});
				}
			});
    }

    // ----- for the worker threads

    final int getLoaderId()
    {
        // Each of these getters returns a generation counter; a worker whose id differs from the
        // current value belongs to an older run.
        return loaderId;
    }

    final int getSortId()
    {
        // Returns searchId, the counter bumped by startMonitor.
        return searchId;
    }

    final int getSearchId()
    {
        // Returns workerId, the counter bumped by startSearch.
        return workerId;
    }

    public final ReconnectThread getConnectTask()
    {
        return connectTask;
    }


    public final void setConnectTask(ReconnectThread connectTask)
    {
        // Replaces the connect thread without aborting or flagging the previous one.
        this.connectTask = connectTask;
    }
}
