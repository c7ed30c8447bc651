/*
 * Hosts a Swing panel that shows the transfer queue as a table backed by a QueueTableModel3, and a
 * WorkerPool that runs the queued items. The constructor first builds the model and table in
 * createQueueTable. It then wires the context menu, the mouse listeners and the key bindings of
 * the shared action objects, and those actions call back into the panel's methods. Files reach the
 * queue through transfer and enqueueFiles, which turn each source into a TransferTask with a
 * resolved target and pass the batch to addAndStart. Edit, move, delete, requeue and schedule read
 * the table's selected rows and map them to model items by index. Queue files are written and read
 * through the model's saveQueue and loadQueue under the config home, named with the three
 * extension fields.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class QueuePanel extends JPanel {
	private static Log log = LogFactory.getLog(QueuePanel.class); 
    /**
     * Extension given to the save-as file filter in saveQueueAs.
     */
    public static String defaultQueueExtension = "que";
    /**
     * Extension of the timestamp-named file that autoSaveQueue(true) writes and loadDefaultQueue
     * deletes.
     */
    public static String queueExtension = "crq";  
    /**
     * Extension of the fresh, unique files that autoSaveQueue(false) writes.
     */
    public static String autoSaveExtension = "cfq"; 
    
    FileTable queueTable = null;  
    private JScrollPane tableScrollPane = null; 
    /**
     * Stays null until createQueueTable runs in the constructor, so getQueueModel returns null
     * before then.
     */
    QueueTableModel3 queueModel = null; 
    /**
     * Built during field initialisation, while queueModel is still null; createQueueTable later
     * attaches the model with setListener.
     */
    private WorkerPool queueController = new WorkerPool(queueModel);   
    JPopupMenu popupMenu = new JPopupMenu();   
    /**
     * Each action gets this panel. The same instances back the popup items and the key bindings,
     * so one enabled flag governs both.
     */
    private OpenItemAction openItemAction = new OpenItemAction(this);
    private ManageQueueAction manageQueueAction = new ManageQueueAction(this); 
    private ClearAllAction clearAllAction = new ClearAllAction(this); 
    private EditItemAction editItemAction = new EditItemAction(this); 
    private StartQueueAction startQueueAction = new StartQueueAction(this); 
    private RemoveItemAction removeItemAction = new RemoveItemAction(this); 
    private MoveToTopAction moveToTopAction = new MoveToTopAction(this); 
    private MoveToBottomAction moveToBottomAction = new MoveToBottomAction(this); 
    private FailedRetryAction failedRetryAction = new FailedRetryAction(this); 
    private FailedClearAction failedClearAction = new FailedClearAction(this); 
    private MoveDownAction moveDownAction = new MoveDownAction(this); 
    private MoveUpAction moveUpAction = new MoveUpAction(this); 
    private MoveFirstAction moveFirstAction = new MoveFirstAction(this); 
    private MoveLastAction moveLastAction = new MoveLastAction(this); 
    private PauseQueueAction pauseQueueAction = new PauseQueueAction(this); 
    private PriorityUpAction priorityUpAction = new PriorityUpAction(this); 
    private PriorityDownAction priorityDownAction = new PriorityDownAction(this); 
    private ScheduleAction scheduleAction = new ScheduleAction(this); 
    private DeleteItemAction deleteItemAction = new DeleteItemAction(this); 
    private RefreshAction refreshAction = new RefreshAction(this); 
    /**
     * Owner of the options and clear-confirm dialogs, and the window that other dialogs are
     * centered on.
     */
    private JFrame parentFrame = null; 

    
    public QueuePanel(JFrame frame) {
    	super();
    	this.parentFrame = frame;
    	// Must come first: it assigns queueModel and queueTable, which the scroll pane, listeners
    	// and bindings below use.
    	createQueueTable();
    	// one worker per transfer thread of the options (more than one only in Pro)
    	queueController.setThreadCount(GlobalOptions.getInstance().getConcurrentNum(), null);
        tableScrollPane = new JScrollPane(queueTable); 
        // Copies the root component's orientation so the scroll bars follow the same left-to-right
        // or right-to-left layout as the table.
        tableScrollPane.setComponentOrientation(AppContext.getInstance().getRootComponent().getComponentOrientation());
        // Gives the viewport area below the last row the table's own background.
        tableScrollPane.getViewport().setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        tableScrollPane.setBorder(null);

        tableScrollPane.addComponentListener(new QueueTableResizeListener(this));
        
        // Context menu of the queue table
        popupMenu.add(new JMenuItem(deleteItemAction));
        popupMenu.add(new JMenuItem(priorityUpAction));
        popupMenu.add(new JMenuItem(openItemAction));
        popupMenu.add(new JMenuItem(editItemAction));
        popupMenu.add(new JMenuItem(refreshAction));
        popupMenu.addSeparator();
        // Submenu labels come from the resources/bundle/strings bundle; a missing key throws
        // MissingResourceException and stops construction.
        JMenu failedMenu = new JMenu(ResourceBundle.getBundle("resources/bundle/strings").getString("Failed"));

        popupMenu.add(failedMenu);       
        failedMenu.add(new JMenuItem(failedRetryAction));
        failedMenu.addSeparator(); 
        failedMenu.add(new JMenuItem(failedClearAction)); 
        failedMenu.add(new JMenuItem(moveToTopAction));        
        failedMenu.add(new JMenuItem(moveToBottomAction));
        popupMenu.add(new JMenuItem(removeItemAction));
        
        JMenu moveMenu = new JMenu(ResourceBundle.getBundle("resources/bundle/strings").getString("Move"));        
        popupMenu.add(moveMenu);        
        moveMenu.add(new JMenuItem(moveLastAction));
        moveMenu.add(new JMenuItem(moveUpAction));
        moveMenu.add(new JMenuItem(moveFirstAction));
        moveMenu.add(new JMenuItem(moveDownAction));
        popupMenu.add(new JMenuItem(startQueueAction)); 
        popupMenu.addSeparator();
        JMenu manageMenu = new JMenu(ResourceBundle.getBundle("resources/bundle/strings").getString("Manage_Queue"));       
        popupMenu.add(manageMenu); 
        manageMenu.add(new JMenuItem(priorityDownAction));
        manageMenu.add(new JMenuItem(pauseQueueAction));
        manageMenu.add(new JMenuItem(scheduleAction));       
        manageMenu.addSeparator(); 
        manageMenu.add(new JMenuItem(manageQueueAction)); 
        popupMenu.add(new JMenuItem(clearAllAction));
        
        // one mouse listener shared by the table and its scroll pane
        QueueMouseListener ml = new QueueMouseListener(this);
        queueTable.addMouseListener(ml);
        // Registering on the scroll pane as well lets clicks outside the rows, on the pane itself,
        // reach the same listener.
        tableScrollPane.addMouseListener(ml); 
        
    	// Sixteen actions are bound to the table, each with the same third argument 0.
    	// openItemAction, manageQueueAction, moveToTopAction and refreshAction are reachable only
    	// from the menu.
    	ActionBindingUtil.bindAction(queueTable, clearAllAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, removeItemAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, startQueueAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, moveLastAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, moveUpAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, moveFirstAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, moveDownAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, priorityDownAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, pauseQueueAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, scheduleAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, failedRetryAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, moveToBottomAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, failedClearAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, deleteItemAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, priorityUpAction, 0); 
    	ActionBindingUtil.bindAction(queueTable, editItemAction, 0); 
    	
    	// The scroll pane fills the whole panel in the center slot.
    	this.setLayout(new BorderLayout());
    	this.add(tableScrollPane, BorderLayout.CENTER); 
    }
    
    public final JPopupMenu getPopupMenu(){
    	return popupMenu; 
    }
   
    public final QueueTableModel3 getQueueModel() {
    	return queueModel;
    }
    
    /**
     * Passes the current enabled flag of the delete and priority-up actions back to setEnabled.
     * Queue start, stop, pause and refreshes call this after changing the queue.
     */
    public final void refreshMenuStates(){
    	deleteItemAction.setEnabled(deleteItemAction.isEnabled());
    	priorityUpAction.setEnabled(priorityUpAction.isEnabled()); 
    }
    
    /**
     * A selected index outside 0..size-1 means "use the table selection". For example, selected -1
     * with rows {2, 5} on a 4-item queue collects item 2, logs an error at row 5 and edits only
     * item 2.
     */
    protected final void editQueueItem(int selected){
    	List<TransferTask> queue = this.queueModel.getItems(); 
    	List<TransferTask> tasks = new ArrayList<TransferTask>(); 
    	
    	// Holds the model's monitor only while rows are mapped to items, so the list cannot change
    	// between the size check and get.
    	synchronized(this.queueModel){
    		if(selected <0 || selected >=queue.size()){
    			int[] rows = queueTable.getSelectedRows(); 
    			
    			if(rows.length == 0) return; 
    			
    			for(int i=0; i<rows.length; i++){
    				if(rows[i] >= queue.size()){
    					log.error("selected row bigger than the queue size");
    					break; 
    				}
    				tasks.add(queue.get(rows[i])); 
    			}
    		}else{
    			tasks.add(queue.get(selected)); 
    		}
    	} 
    	
    	// An empty selection, or a first selected row already out of range, ends here without a
    	// message.
    	if(tasks.isEmpty()) return ;
   
    	String error = null;
    	TransferTask[] selectedTasks = new TransferTask[tasks.size()];
    	// The first item's transfer kind and type are the reference. The first item that differs
    	// from either sets the error and stops the loop, and the message is shown further down.
    	short tran = tasks.get(0).getTransferKind(); 
    	short exten = tasks.get(0).getType();
    	 
    	for (int i = 0; i < selectedTasks.length; i++) {        	
            selectedTasks[i] = (TransferTask) tasks.get(i);
            
            if(tran != selectedTasks[i].getTransferKind()){
            	error = "Items cannot have different direction";
            	break; 
            }
            
            if(exten != selectedTasks[i].getType()){
            	error = "Items cannot have different extension type";
            	break; 
            }
        }
             
        if (tran == 4) {
        	//for sync items
        	if(selectedTasks.length > 1){
        		error = "Cannot edit multiple sync items"; 
        	}else{
        		TransferTask task = selectedTasks[0]; 
        	
	        	// The dialog opens only if tryLock(false) succeeds. It returns at once, so
	        	// EditQueueItemDialog is skipped for this kind.
	        	if(task.tryLock(false)==false){
	        		error = "The item is locked"; 
	        	}else{
		        	SyncDialog dialog = new SyncDialog(AppContext.getInstance().getMainFrame(),(DownloadTask)task, false); 
		        	dialog.setVisible(true);  
		        	return; 
	        	}
        	}
        }
        
        // parts of a multipart item are edited through their parent item
        if(selectedTasks[0].getType() == 12
        		|| selectedTasks[0].getType() == 15){
        	
        	// The part's task id is looked up in the model's item store. Editing continues only if
        	// the found group's sourceTask is a MultiUploadRoot and the user answers Yes; No or
        	// Cancel returns silently.
        	if(selectedTasks[0].getTaskId() != null){
        		TaskGroup item = queueModel.getItemStore().findTask(selectedTasks[0].getTaskId());       		
        		
        		if(item!=null){
        			if(item.sourceTask instanceof MultiUploadRoot){
        				int f = JOptionPane.showConfirmDialog(AppContext.getInstance().getMainFrame(), "This is a multipart upload part.\nDo you want to edit the main item?", StringUtil.tran("Confirm"), JOptionPane.YES_NO_CANCEL_OPTION);
            			
            			if(f!=JOptionPane.YES_OPTION){
            				return; 
            			}
        			
            			// From here on the parent replaces the whole selection.
            			selectedTasks = new TransferTask[]{item.sourceTask};	
        			}else{
        				error = "Reference Item is not a multipart upload parent item"; 
        			}	
        		}else{
        			error = "Task Item is null"; 
        		}
        	}else{
        		error = "Task ID is null"; 
        	}     	
        }
        
        // Any collected error is passed through StringUtil.tran, shown in a message box, and no
        // edit dialog opens.
        if(error !=null){
        	JOptionPane.showMessageDialog(AppContext.getInstance().getMainFrame(), StringUtil.tran(error)); 
        	return; 
        }
        
        EditQueueItemDialog dialog  = new EditQueueItemDialog(AppContext.getInstance().getMainFrame(), QueuePanel.this, selectedTasks,queueModel);
    	
        // The dialog is centered and shown only when isSucceeded reports true right after
        // construction.
        if (dialog.isSucceeded()) {
        	WindowUtil.centerWindow(this.parentFrame, dialog);
        	          		
           	dialog.setVisible(true);
       }
    }

    
    protected final void showOptionsDialog() {
		// The options dialog is modal and gets this panel.
		QueuePropertiesDialog dialog = new QueuePropertiesDialog(parentFrame, true, this);		  
      	WindowUtil.centerWindow(this.parentFrame, dialog);				
        dialog.setVisible(true);
    }


    /**
     * The four move methods differ only in the code passed with the selected rows: 0 here, then 1,
     * 2 and 3 below. The model decides what each code does.
     */
    protected final void moveItemsToTop() {
    	queueModel.moveItems(queueTable.getSelectedRows(), 0);
    }


    protected final void moveItemsUp() {
    	queueModel.moveItems(queueTable.getSelectedRows(), 1);
    }


    protected final void moveItemsDown() {
    	queueModel.moveItems(queueTable.getSelectedRows(), 2);
    }


    protected final void moveItemsToBottom() {
    	queueModel.moveItems(queueTable.getSelectedRows(), 3);
    }


    protected final void removeSelectedItems() {
    	int[] indexes = queueTable.getSelectedRows();

        // With nothing selected no dialog appears.
        if (indexes.length > 0) {
            int i = JOptionPane.showConfirmDialog(this,
                StringUtil.tran("Do you want to delete the selected queue item(s)?"), 
                StringUtil.tran("Confirm Deletion"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);

            if (i == JOptionPane.YES_OPTION) {
            	// The selection is read again after the modal dialog, and those rows are deleted.
            	queueModel.deleteItems(queueTable.getSelectedRows());
            }
        }
    }


    protected final void saveQueueAs() {
    	FileChooser fd = new FileChooser();
        ExtensionFilter filter = new ExtensionFilter();
        // Mode 0 is set on the chooser before it is shown.
        fd.setFileMode(0);

        	
        filter.addExtension(defaultQueueExtension);
        filter.setDescription(StringUtil.tran("Queue File")); 
        
        fd.setFileFilter(filter);

        int result = fd.showSaveDialog(AppContext.getInstance().getMainFrame());

        // Only a result of 0 goes on to save; any other result ends without action.
        if (result == 0) {
            RemoteFile file = RemoteFile.fromFile(fd.getSelectedFile());

            if (file.exists()) {
                int i = JOptionPane.showConfirmDialog(
                    this, 
                    StringUtil.tran("Overwrite the existing file") + "?", 
                    StringUtil.tran("Overwrite Confirm"), 
                    JOptionPane.YES_NO_OPTION
                );

                // An existing file is overwritten only on Yes.
                if (i != JOptionPane.YES_OPTION) {
                    return;
                }
            }    

            // A failed save is logged, and also written to the console when one exists. No dialog
            // is shown.
            try {
            	queueModel.saveQueue(file); 
            } catch (Exception e) {
                log.error("Queue Save error! " + e.getMessage(), e);
                
                if(AppContext.getInstance().getConsole(null)!=null)
                AppContext.getInstance().getConsole(null).logError(e.getMessage()); 
            }
        }	
    }
    
    /**
     * Start, stop and pause each make one WorkerPool call and then refresh the two menu actions.
     */
    public final void startQueue(){
    	queueController.startTransferring(); 
    	refreshMenuStates(); 
    }
    
    protected final void stopQueue(){
    	queueController.setIdle();
    	refreshMenuStates(); 
    }
    
    protected final void pauseQueue(){
     	// Pause calls stopAll with true.
     	queueController.stopAll(true);
    	refreshMenuStates(); 
    }
    
    protected final void requeueSelectedItems(){
    	List<TransferTask> queue = this.queueModel.getItems(); 
    	int[] rows = queueTable.getSelectedRows();
    	
		// Sized to the selection; an empty selection returns just below.
		java.util.Vector<TransferTask> tobeReq = new java.util.Vector<TransferTask>(rows.length); 
		
    	if(rows.length ==0) return; 
    	
		// Rows are mapped to items until the first row past the queue end, which is logged and
		// ends the loop.
		for(int i=0; i<rows.length; i++){
			if(rows[i] >= queue.size()){
				log.error("selected row bigger than the queue size");
				break; 
			}
			
			tobeReq.add(queue.get(rows[i])); 
		}
			
		for(int i=0; i<tobeReq.size(); i++){
			TransferTask t = tobeReq.get(i);
			
			// Only a locked item in state 1 is touched. Its thread id is read, its state is set to
			// 4 and only then its worker is stopped with stopWorker(threadId, true). Items in any
			// other state are left as they are.
			if(t.isLocked() && t.getState()==1){
				short threadId = t.getThreadId();
				t.setState((short) 4);
				this.queueController.stopWorker(threadId, true); 
			}
		}
    }
    
    protected final void scheduleSelectedItems(){
    	List<TransferTask> queue = this.queueModel.getItems(); 
    	int[] rows = queueTable.getSelectedRows();
    	
		ArrayList<TransferTask> tobeAdjusted = new ArrayList<TransferTask>(rows.length); 
		
    	// Unlike requeue, an empty selection gets a message box.
    	if(rows.length ==0){
    		JOptionPane.showMessageDialog(AppContext.getInstance().getMainFrame(), StringUtil.tran("Please select some queue items first") + "!"); 
    		return; 
    	}
    	
		for(int i=0; i<rows.length; i++){
			if(rows[i] >= queue.size()){
				log.error("selected row bigger than the queue size");
				break; 
			}
			
			tobeAdjusted.add(queue.get(rows[i])); 
		}
		
		if(tobeAdjusted.size()==0) return ;
		
		// The dialog opens with the first selected item's segment, even when several items are
		// selected.
		ScheduleDialog dialog = new ScheduleDialog(AppContext.getInstance().getMainFrame(), tobeAdjusted.get(0).getSegment()); 
		dialog.setVisible(true); 

		if(dialog.confirmed){
			// Every selected item gets the same dialog.schedule value.
			for(int i=0; i<tobeAdjusted.size(); i++){
				TransferTask t = tobeAdjusted.get(i);
				t.setSegment(dialog.schedule); 
			}
						
			// The status is read from the panel that AppContext returns, not from this instance.
			// For any status other than 3 the user is asked to start, and answer 0 (Yes) starts
			// the transfer.
			if(AppContext.getInstance().getQueuePanel().queueController.getStatus()!=3){
				if(JOptionPane.showConfirmDialog(QueuePanel.this, StringUtil.tran("Do you want to start the queue transfer to enable scheduling?"), StringUtil.tran("Start Transfer"), JOptionPane.YES_NO_OPTION) == 0){
					AppContext.getInstance().getQueuePanel().queueController.startTransferring(); 
				}
			}
		}
    }
    
    public final void refreshAsync(final boolean sel){
    	// checks the items' temporary files off the event thread, then repaints
    	Thread thread = new Thread("Queue refresh") {
    		public void run() {
    			queueModel.refreshItems();
    			// The table and selection are touched only on the event thread, after refreshItems
    			// has finished.
    			javax.swing.SwingUtilities.invokeLater(new Runnable() {
    				public void run() {
    					queueModel.fireTableDataChanged();
    					// With sel true, selectActiveRows runs after the data-changed event that
    					// reset the selection.
    					if (sel) {
    						queueModel.selectActiveRows();
    					}
    					refreshMenuStates();
    				}
    			});
    		}
    	};
    	thread.start(); 
    }


    protected final void clearQueue() {
        // The question is asked only when the model has rows, and removeFinished runs only on Yes.
        if ((queueModel.getRowCount() > 0) &&
            (JOptionPane.showConfirmDialog(
                 parentFrame,
                 StringUtil.tran("Are_you_sure_to_clear_the_items"), 
                 StringUtil.tran("Confirm_Clear"),
                 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                
            ) {
        	queueModel.removeFinished();
        }        
    }
    

    public final void loadDefaultQueue() {
        // The file name is the value of QueueTableModel3.currentTime() with queueExtension, the
        // same naming autoSaveQueue(true) uses. If that file exists it is deleted.
        String fileId = String.valueOf(QueueTableModel3.currentTime());
        RemoteFile rfile = RemoteFile.fromFile(new File(
                    AppPaths.getConfigHome(), fileId + "." +
                    queueExtension));

        if (rfile.exists()) {
            try {
                rfile.delete();
            } catch (UserCanceledException e) {
                // A UserCanceledException from delete is only logged.
                log.error(e);
            }
        }
    }
    
    // Saves the queue, or deletes the saved file when the queue is empty
    public final synchronized void autoSaveQueue(boolean save) {
    	// Synchronized on the panel, so two auto-saves never pick names or write at the same time.
    	String fileId = null;
    	RemoteFile file = null;
    	    	
    	if (!save) {
            // The clock is read again until the name is unused, so a save with false never
            // overwrites an earlier one. If a file named after the current millisecond exists, the
            // next pass tries a later reading.
            do {          
            	fileId = "" + System.currentTimeMillis();
                file = RemoteFile.fromFile(new File(AppPaths.getConfigHome(), fileId + "." + autoSaveExtension));                
            } 
            while (file != null && file.exists()); 
        } else {
        	// With save true the name is fixed by currentTime(), so a later call that gets the
        	// same value replaces the earlier file.
        	fileId = "" + QueueTableModel3.currentTime();
            file = RemoteFile.fromFile(new File(AppPaths.getConfigHome(), fileId +
                    "." + queueExtension));
        }

        // A non-empty queue is written. An empty one instead deletes any file already at the
        // chosen name.
        if (queueModel.getRowCount() > 0) {
            try {
            	queueModel.saveQueue(file);
            } catch (Exception e) {
            	log.error("Queue auto-save error, " + e.getMessage(), e);
            	
            	if(AppContext.getInstance().getConsole(null)!=null)
            		AppContext.getInstance().getConsole(null).logError("Queue auto-save error, " + e.getMessage());
            }
        }
        else if (file.exists()) {
            try {
                file.delete();
            } catch (UserCanceledException e) {
            	log.error(e);
            }
        } 
    }
    

    public final void saveQueueTo(RemoteFile file) {  
          try {         
        	  // Calls the model's loadQueue with true on the given file. Either exception is
        	  // written to the console and logged.
        	  queueModel.loadQueue(file, true); 
          } catch (FileNotFoundException e) {              
        	  AppContext.getInstance().getConsole(null).logError(e.getMessage());
        	  log.error(e); 
          } catch (IOException e) {
        	  AppContext.getInstance().getConsole(null).logError(e.getMessage());
        	  log.error(e); 
          }
          
          // The update thread is started whether or not the load succeeded.
          MainFrame.startUpdateThread(); 
    }
    
    
    /** The queue's view: this panel. */
    public final QueuePanel getQueueView() {
    	// Returns this panel itself.
    	return this;
    }

    public final FileTable getQueueTable() {
    	return queueTable;
    }

    /** Queues the files for transfer to the target folder (the panes are the files' owners). */
    public final void transfer(RemoteFile[] files, BandwidthLimiter sourcePane, RemoteFile targetDir,
    		BandwidthLimiter targetPane, short mode, RepeatSchedule repeat) {
    	// A pane that is not Cancelable is passed on as null, so its tasks get no limiter.
    	enqueueFiles(files, sourcePane instanceof Cancelable ? (Cancelable) sourcePane : null, targetDir,
    			targetPane instanceof Cancelable ? (Cancelable) targetPane : null, mode, repeat);
    }

    
    public final JScrollPane getTableScrollPane() {
    	return tableScrollPane != null ? (JScrollPane) tableScrollPane : null;
    }



    public final void enqueueFiles(RemoteFile[] files, Cancelable limit, 
        RemoteFile tgtFd, Cancelable tgtLimit, short mode,
        RepeatSchedule repeat) {
        // A null or empty array queues nothing and shows nothing.
        if ((files == null) || (files.length == 0)) {
            return;
        }

        ArrayList<TransferTask> list = new ArrayList<TransferTask>(files.length);
        
        boolean hasFailed = false;
        boolean hasGlacier = false;
        boolean siteLocal = false;         
        // Only the first file's site is compared with the target's, and the choice made here
        // applies to the whole batch.
        if (files[0].isRemote() && tgtFd.isRemote()) {
            Site srcSite = (Site) files[0].getSite();
            Site tgtSite = (Site) tgtFd.getSite();

            // For these protocol pairs the user chooses. Any other pair of remote sites is always
            // site-local.
            if ((srcSite.isFtp() && tgtSite.isFtp()) //both sites use FTP protocol  
                    || (srcSite.isWebDav() && srcSite == tgtSite)
                    || (srcSite.isS3() && tgtSite.isS3())
                    || (srcSite.isGcs() && tgtSite.isGcs()) 
            		) {
                int j = JOptionPane.showOptionDialog(AppContext.getInstance().getMainFrame(),
                        StringUtil.tran("Site-to-site (FXP) or Site-local-site?"),
                        StringUtil.tran("Site-to-site (FXP) or Site-local-site?"),
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, new Object[] {StringUtil.tran("Site-to-site (FXP)"), StringUtil.tran("Site-local-site")},
                        StringUtil.tran("Site-local-site"));

                // Closing the dialog cancels the whole batch.
                if (j == JOptionPane.CLOSED_OPTION) {
                    return;
                }

                // NO_OPTION is the second button, site-local; the first button leaves siteLocal
                // false.
                if (j == JOptionPane.NO_OPTION) {
                    siteLocal = true;
                }
            } else {
                siteLocal = true;
            }
        }

        for (int i = 0; i < files.length; i++) {
        	TransferTask task = null; 
            if (files[i].isRemote()) {
                Site fromSite = (Site) files[i].getSite();

                // A Glacier source becomes a JobQuery, and the flag later requires the
                // retrieval-rate dialog.
                if (fromSite.isGlacier()) {
                	task = new JobQuery();                	
                    hasGlacier = true; 
                } else {
                	task = new TransferTask(); 
                }
            }else{
            	task = new TransferTask(); 
            }

            task.setSourceField(files[i]);
            task.setSourceLimiter(limit);

            RemoteFile tf = null;     
            String relativePath = null;

            // A null target name drops this file without a message. Otherwise convertCase adjusts
            // the name and one of three resolvers builds the target.
            if ((relativePath = WindowUtil.buildTargetName(files[i].getName(), files[i], tgtFd)) != null) {
                relativePath = WorkerThread.convertCase(relativePath, files[i], tgtFd);
                if (tgtFd.isRemote()) {
                    // A remote target is cast to FtpFile here, whatever its protocol.
                    tf = FtpFile.resolve((FtpFile) tgtFd, relativePath);
                } else if (tgtFd.isCopyOp()) {
                    // A remote source into a copy-op target only sets hasFailed; after the loop
                    // that flag discards the whole batch.
                    if (files[i].isRemote()) {
                        hasFailed = true;
                        continue;
                    }

                    tf = DirectoryEntry.resolveLocalChild((DirectoryEntry) tgtFd,
                            relativePath, false);
                } else {
                	tf = RemoteFile.resolveChild(tgtFd,	relativePath); 
                }

                task.setTargetField(tf);
                task.setTargetLimiter(tgtLimit);
                // Overwrite mode 0 and the repeat schedule are set on every kept task, and type 16
                // on every task when siteLocal is set.
                task.setOverwriteMode((short) 0);
                task.setSegment(repeat);
                
                if (siteLocal) {
                	task.setType((short) 16); 
                }

                // A task whose getTransferKind() returns -1 is left out of the batch.
                if (task.getTransferKind() != (short) -1) {
                    list.add(task);
                }
            }
        }

        // One such file cancels all files, including valid ones; only a console error and a
        // warning are written.
        if(hasFailed) {   
        	String info = "FTP download to the archive file is not allowed."; 
        	
        	AppContext.getInstance().getConsole(null).logError(info); 
        	log.warn(info); 
        	return; 
        }
        
        // With any Glacier file the batch is queued only if the rate dialog is confirmed.
        if(hasGlacier) {
        	RetrieveRateDialog dialog = new RetrieveRateDialog(AppContext.getInstance().getMainFrame());        	
        	dialog.setVisible(true); 
        	
        	if(dialog.confirmed == false){
        		return; 
        	}
        }
        addAndStart(list.toArray()); // the panes transfer at once: the queue starts

        // The count covers only the tasks actually added, not the files passed in.
        if(AppContext.getInstance().getConsole(null)!=null)
        AppContext.getInstance().getConsole(null).logInfo(list.size() + " " +
            "item(s) enqueued.");
    }
    
    // builds the queue model and the table showing it
    private JTable createQueueTable() {    	  	
    	// The model is attached to the controller as its listener before the table exists, so
    	// worker events reach the model.
    	queueModel = new QueueTableModel3(this); 
    	queueController.setListener(queueModel); 
    	   	
        queueTable = new FileTable(queueModel);    
        queueTable.setFont(GlobalOptions.getInstance().getTableFont());
        queueTable.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
       
        queueTable.setComponentOrientation(AppContext.getInstance().getRootComponent().getComponentOrientation());
        // With auto-resize off, columns keep their preferred widths and the pane scrolls sideways;
        // widenLastColumn fills any extra width.
        queueTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        queueTable.setShowGrid(false);
        DefaultListSelectionModel selModel = new DefaultListSelectionModel();
        queueTable.setSelectionModel(selModel);
        queueTable.setRowMargin(0);

        TableColumnModel colModel = queueTable.getColumnModel();
        colModel.setColumnMargin(0);

        // Column count comes from AppContext.columnNames. The model and AppContext.columnWidths
        // must each have at least that many columns, or getColumn or the width lookup throws.
        TableColumn[] columns = new TableColumn[AppContext.columnNames.length];

        // The sorter starts with an empty int array and is driven by header clicks through
        // ColumnHeaderClickListener.
        ColumnSorter sorter = new ColumnSorter(new int[0]);
        JTableHeader header = queueTable.getTableHeader();
                
        header.setMinimumSize(new Dimension(22, 10));
        header.addMouseListener(new ColumnHeaderClickListener(header, sorter));
        // Reordering is off, so view column indexes stay equal to model indexes, which
        // widenLastColumn's fixed index 10 relies on.
        header.setReorderingAllowed(false);

        TaskCellRenderer renderer = new TaskCellRenderer(queueTable);

        for (int i = 0; i < AppContext.columnNames.length; i++) {
            // One renderer instance is registered for each column's class, so every column draws
            // through TaskCellRenderer.
            queueTable.setDefaultRenderer(queueTable.getModel()
                                                    .getColumnClass(i),
                renderer);
        }

        for (int i = 0; i < AppContext.columnNames.length; i++) {
            columns[i] = colModel.getColumn(i);
            columns[i].setPreferredWidth(AppContext.columnWidths[i]);
        }
        
        queueTable.addFocusListener(new QueueTableFocusListener(this));                
        
        queueTable.addMouseListener(new TableMouseListener(this)); 
                
        // The constructor ignores the return value and uses the fields set here.
        return queueTable;
    }

    
	public final WorkerPool getQueueController() {
		return queueController;
	}


	public final OpenItemAction getOpenItemAction() {
		return openItemAction;
	}


	public final ManageQueueAction getManageQueueAction() {
		return manageQueueAction;
	}


	public final EditItemAction getEditItemAction() {
		return editItemAction;
	}


	public final StartQueueAction getStartQueueAction() {
		return startQueueAction;
	}


	public final RemoveItemAction getRemoveItemAction() {
		return removeItemAction;
	}


	public final MoveToTopAction getMoveToTopAction() {
		return moveToTopAction;
	}


	public final MoveToBottomAction getMoveToBottomAction() {
		return moveToBottomAction;
	}


	public final FailedRetryAction getFailedRetryAction() {
		return failedRetryAction;
	}


	public final FailedClearAction getFailedClearAction() {
		return failedClearAction;
	}


	public final ClearAllAction getClearAllAction() {
		return clearAllAction;
	}


	public final MoveDownAction getMoveDownAction() {
		return moveDownAction;
	}


	public final MoveUpAction getMoveUpAction() {
		return moveUpAction;
	}


	public final MoveFirstAction getMoveFirstAction() {
		return moveFirstAction;
	}


	public final MoveLastAction getMoveLastAction() {
		return moveLastAction;
	}


	public final PauseQueueAction getPauseQueueAction() {
		return pauseQueueAction;
	}


	public final PriorityUpAction getPriorityUpAction() {
		return priorityUpAction;
	}


	public final PriorityDownAction getPriorityDownAction() {
		return priorityDownAction;
	}


	public final ScheduleAction getScheduleAction() {
		return scheduleAction;
	}


	public final DeleteItemAction getDeleteItemAction() {
		return deleteItemAction;
	}
	 
	/** Descriptions of the synchronizations that queued items. */
	private final List<String> pendingList = new ArrayList<String>();

	/**
	 * getPendingList and getHistory return the same live list, so a change made through one shows
	 * in the other.
	 */
	public final List<String> getPendingList() {
		return pendingList;
	}

	public final List<String> getHistory() {
		return pendingList;
	}

	/** Appends items to the queue. */
	public final void add(Object[] items) {
		// Null or empty arrays are ignored; anything else is passed unchanged to appendItems.
		if (items != null && items.length > 0) {
			queueModel.appendItems(items);
		}
	}

	public final void add(List items) {
		// The raw list is copied to an array, so its elements are not type-checked.
		if (items != null) {
			add(items.toArray());
		}
	}

	public final void addItems(TransferTask[] items) {
		// Only forwards to add(Object[]).
		add(items);
	}

	/** Appends items to the queue and starts it. */
	public final void addAndStart(Object[] items) {
		// Items are appended first, then the queue starts unless the controller status is 3, the
		// same value scheduleSelectedItems checks.
		add(items);
		if (queueController.getStatus() != 3) {
			startQueue();
		}
	}

	/** Queues the items right after the given item (e.g. the operations of a sync item). */
	public final void addTasks(TransferTask after, TransferTask[] items) {
		// The anchor must be in the model's item list, as tested by contains. Otherwise, or with a
		// null anchor, the items go to the end.
		if (items == null || items.length == 0) {
			return;
		}
		if (after != null && queueModel.getItems().contains(after)) {
			queueModel.insertAfter(after, true, items);
		} else {
			add(items);
		}
	}

	public final void insertItems(TransferTask after, TransferTask[] items) {
		// Same behaviour as addTasks.
		addTasks(after, items);
	}

	/** Updates the table and the selection after the items changed. */
	public final void updateSelection() {
		// Does the event-thread half of refreshAsync without the refreshItems pass, always
		// reselecting the active rows.
		queueModel.fireTableDataChanged();
		queueModel.selectActiveRows();
		refreshMenuStates();
	}

	public final RefreshAction getRefreshAction(){
		return this.refreshAction; 
	}

	// widens column 10 so that the table fills the given width
	static void widenLastColumn(QueuePanel panel, int width) {
		// Column 10 takes up the slack. For example, a table preferred at 800 inside a width of
		// 1000 widens column 10 by 200. A table already as wide or wider is left alone, so the
		// column never shrinks.
		TableColumn column = panel.queueTable.getColumnModel().getColumn(10);
		int tableWidth = panel.queueTable.getPreferredSize().width;

		if (tableWidth < width) {
			column.setPreferredWidth(column.getPreferredWidth() + width - tableWidth);
		}
	}
}
