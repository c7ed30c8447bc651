/*
 * Keeps the ordered queue of TransferTask items behind a Swing table, one row per item, and every
 * column returns the whole item. Methods change `items` while holding the model's monitor and fire
 * the matching row events, while task groups and id remapping live in itemStore. The queue is
 * saved to and loaded from tab-separated UTF-8 lines. Finished items become log lines that are
 * buffered and appended to a dated file. updateStatistics, run at most once a second, repaints
 * visible rows, rebuilds the per-thread labels and pushes remaining bytes, item count and speeds
 * to the status panel.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueueTableModel3 extends DefaultTableModel {
	private static Log log = LogFactory.getLog(QueueTableModel3.class);
	/**
	 * the maximum number of queue items counted when the display is rebuilt
	 */
	public static int updateLimit = 15000;
	
	public static long bufferSize = 4096L;
	/**
	 * Row order of the table: element i is row i, so every change here must be followed by the
	 * matching fire event with the same indices.
	 */
	List items = new ArrayList();
	
	/**
	 * Incremented by loadQueue and moveItems and handed to each TableRefreshTask they post.
	 */
	private long modifications = 0L;
	
	private QueuePanel view = null;
	/**
	 * Comparator built by restartWorker and passed to the sort task of the worker thread.
	 */
	private Comparator pendingTask = null;
	/**
	 * Pre-incremented for each worker started, so each TableSortTask receives a distinct number.
	 */
	private long threadGenerator = 0L;
	/**
	 * Most recently started worker; restartWorker interrupts it before starting a replacement.
	 */
	private Thread worker = null;
	
	/**
	 * Accumulates every amount passed to addElapsed and is not reset anywhere in this class.
	 */
	private long elapsedMs = 0L;

	/**
	 * Both recomputed from zero on each rebuildDisplay pass.
	 */
	private long remainingSize = 0L;
	private long totalItems = 0L;
	/**
	 * Number of addLogLine calls since the last resetLogCount.
	 */
	private int totalLogs = 0;

	
	/**
	 * this is a temporary storage of the log lines until they are flushed to the log file.
	 */
	private List logbuffer = new ArrayList();
	
	/**
	 * Receives a copy of every log line added, built with ';' as its separator.
	 */
	private LogSink displayLogPath = new LogSink(';');
	
	/**
	 * Orders the ThreadItem entries in rebuildDisplay before they are shown.
	 */
	private Comparator mapComparator = new IndexComparator(this);
	
	/**
	 * Passed to StatsRecorder.record for each item removed through deleteItem that was not
	 * skipped.
	 */
	private TransferStats totalBytesRemoved = new TransferStats();
	public final TransferStats getRemovedHistory() { return totalBytesRemoved; }
	
	private List itemsForDisplay = new ArrayList();
	public final List getDisplayItems() { return itemsForDisplay; }
	
	private TaskStore itemStore = new TaskStore();
	public final TaskStore getItemStore() { return itemStore; }
	
	public final synchronized TaskGroup findItem(List row, Integer key) {
		return itemStore.createTask(row, key);
	}
	
	public final synchronized boolean containsId(Integer key) {
		return itemStore.hasPendingDependency(key);
	}

	private synchronized void removeFromStore(TransferTask item) {
		itemStore.removeTask(item);
	}
	
	public final synchronized void updateIndex(Integer key, Integer id) {
		itemStore.addDependency(key, id);
	}
	
	/**
	 * An item that already carries a task id is only linked to the group's id through updateIndex,
	 * and no row is created. Otherwise a one-element row holding the item is registered under the
	 * group's id.
	 */
	public final synchronized void addItem(TransferTask item, TaskGroup group, boolean sequential) {
		group.sequential = true;
		if (item.getTaskId() != null) {
			updateIndex(item.getTaskId(), group.getTaskId());
			return;
		}
		List itemRow = new ArrayList();
		itemRow.add(item);
		//this will register the index to itemStore.
		findItem(itemRow, group.getTaskId());
	}
	
	public QueueTableModel3(QueuePanel view) {
		this.view = view;
	}
	
	public QueueTableModel3() {
		super();
	}
	
	/**
	 * Epoch milliseconds taken from the NameFormatter clock rather than System.currentTimeMillis.
	 */
	public static long currentTime() {
		return NameFormatter.getInstance().now().getTime();
	}
	
	/**
	 * Returns a snapshot taken under the lock, so callers can iterate it while addLogLine keeps
	 * appending; the buffer itself is not cleared.
	 */
	public final synchronized List copyLogLines() {
		List transferLogbuffer = new ArrayList();		
		transferLogbuffer.addAll(logbuffer);
		
		return transferLogbuffer;
	}
	
	/**
	 * Removes every item for which tryLock(false) succeeds. i-- re-examines the slot the next item
	 * shifted into: with [A,B,C] and A removed, i goes to -1, then 0, and B is checked.
	 */
	public final synchronized void removeFinished() {
		for (int i=0; i<items.size(); i++) {
			TransferTask item = (TransferTask) items.get(i);
			if (item.tryLock(false)) {
				items.remove(i);
				itemStore.removeTask(item);
				i--;
			}
		}
		this.fireTableDataChanged();
	}

	/**
	 * Appends the buffered lines to a file named DateParser.format(now) + ".log" in the reports
	 * directory. With no reports directory nothing happens, and the lines stay buffered.
	 */
	public final synchronized void flushLog() {
		if (logbuffer.size() > 0) {
			Writer writer = null;
			File logLocation = null;

			if ((logLocation = AppPaths.getReportsDir()) != null) {
				try {
					//open the log file which will be written.
					String lineSeparator = System.getProperty("line.separator");
					Date date = NameFormatter.getInstance().now();
					String logFileName = DateParser.format(date)  + ".log";					
					File logFile = new File(logLocation, logFileName);
					
					writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8"));
					
					//write the first line of the log file.
					if (logFile.length() == 0) { // file has been created now.
						writer.write(TransferTask.getColumnNames());		
						writer.write(lineSeparator);
					}
					
					//write each item in the log buffer into the log file.
					for (int j=0; j<logbuffer.size(); j++) {
						writer.write((String)logbuffer.get(j));
						writer.write(lineSeparator);
					}			
				
					writer.flush();
					// Cleared only after a successful flush. If writing throws, the lines remain
					// buffered and the next call retries them.
					logbuffer.clear();
				} catch (FileNotFoundException e) {
                    return;
				} catch (IOException e) {
					return;
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException e) {
						}
					}
				}
			}
		} 
	}
	
	/**
	 * Writes one tab-separated line in the order loadQueue reads it: state, source type (nonzero
	 * only for FtpFile), source site code or -1/-2/-3, source path, size, bytes done, target site
	 * code or -2/-3, target path, options.
	 */
	private static void writeItem(TransferTask item, Writer writer) throws IOException {
		//write the item to the disk.
		String data = "" + item.getState();
		data += "\t";
		
		RemoteFile uriItem = item.getSourceField();

		short uriType = 0;
		if (uriItem != null && uriItem instanceof FtpFile) {
			uriType = ((FtpFile)uriItem).getType();
		}
		data += uriType;
		data += "\t";
		
		if (uriItem == null) {
			data += "-3";
			data += "\t";
			// A single space stands in for the path because StringTokenizer merges consecutive
			// tabs. An empty field would shift every later token one place to the left on load.
			data += " "; 
			data += "\t";
			data += "0";
			data += "\t";
			data += "0";
			data += "\t";
		} else {
			if (uriItem.getSite() == null) {
				data += "-1";
			} else if (uriItem.isLocalFile()) {
				data += "-2";
			} else {
				data += uriItem.getSite().getCode();
			}
			data += "\t";
			data += uriItem.getPath();
			data += "\t";
			data += uriItem.getSize();
			data += "\t";
			//write done bytes.
			data += item.getBytesDone();
			data += "\t";
		}
		
		RemoteFile pathItem = item.getTargetField();
		if (pathItem == null) {
			data += "-3";
		} else if (pathItem.isLocalFile()) {
			data += "-2";
		} else {
			data += pathItem.getSite().getCode();
		}
		data += "\t";
		
		data += (pathItem == null ? " " : pathItem.getPath());
		data += "\t";
		
		data += item.toOptionString();
		// A bare "\n" is enough because BufferedReader.readLine in loadQueue accepts "\n", "\r" or
		// "\r\n".
		writer.write(data + "\n");
		
	}
	
	/**
	 * Calls closeTempFile on each queued item, in row order.
	 */
	public final synchronized void refreshItems() {
		for (int i=0; i<items.size(); i++) {
			TransferTask item = (TransferTask)items.get(i);
			item.closeTempFile();
		}
	}

	//store the queue to the queue file so that it can be loaded again.
	public final synchronized void saveQueue(RemoteFile queueFile) {
		// Any failure, checked or not, leaves through sneakyThrow, so callers can receive an
		// IOException this method does not declare.
		try {
			BufferedWriter file = new BufferedWriter(new OutputStreamWriter(queueFile.openOutputStream(), "UTF-8"));
			try {
				//write the task groups first.
				for (TransferTask item : (Collection<TransferTask>) itemStore.tasksById.values()) {
					writeItem(item, file);
				}
				
				// Rows are written after the groups, so on load the TaskGroup lines are registered
				// before the items that look them up by task id.
				for (int i=0; i<items.size(); i++) {
					TransferTask item = (TransferTask)items.get(i);
					writeItem(item, file);
				}
				
				file.flush();
				log.debug("Queue saved");
			} finally {
				file.close();
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	//load the queue information.
	public final synchronized void loadQueue(RemoteFile queueFile, boolean mergeQueue) throws IOException {
		try {
			// Clearing keepTemp on every item and then setting it on the selected rows marks the
			// current selection on the items themselves. That mark survives row changes so
			// selectActiveRows can restore it. The order of these two calls matters.
			pauseSelectionState();
			resetSelectionState();
			if (!mergeQueue) {
				//the group map only need to be recreated when the queue is not added.
				itemStore.idByKey.clear();
			}
			BufferedReader file = null;
			try {
				file = new BufferedReader(new InputStreamReader(queueFile.openInputStream(), "UTF-8"));
			} catch (FileNotFoundException e) {
				log.error(e);
				// A missing file leaves the model unchanged, and no refresh task is posted because
				// the finally block below has not been entered yet.
				return;
			}

			try {
				String data = null;
				while ((data = file.readLine()) != null) {				
					StringTokenizer tok = new StringTokenizer(data, "\t");
					short sourceTaskType = 0;
					
					//data format: "STATE SOURCE_TYPE SOURCE_SITE SOURCE_PATH SOURCE_SIZE BYTES_DONE TARGET_SITE TARGET_PATH [OPTIONS]"
					try {
						// Saved state 1 becomes 2, states 2 and 4 are kept, and any other value
						// becomes 4. An unparsable token also becomes 4 through the default, so
						// "3" and "x" both yield 4.
						int parsedState = AttributeHelper.parseInt(tok.nextToken(), 4);
						if (parsedState == 1) {
							parsedState = 2;
						} 
						else if (parsedState != 2 &&
								parsedState != 4) {
							parsedState = 4;
						}
						short state = (short)parsedState;
						
						int parsedSourceType = AttributeHelper.parseInt(tok.nextToken(), 0);
						// Source types outside 0..3 fall back to 0.
						if (parsedSourceType >= 0 && parsedSourceType <= 3) {
							sourceTaskType = (short)parsedSourceType;
						}
						
						String sourceSiteName = tok.nextToken();
						RemoteFile sourceSite = null;
						String path = tok.nextToken();
						// A site field of "0" parses the path as a full RemoteFile, "-2" makes a
						// local DirectoryEntry and "-3" means no source. Any other value is looked
						// up with getSiteByName.
						if (sourceSiteName.equals("0")) {
							sourceSite = RemoteFile.fromString(path);
						} else if (sourceSiteName.equals("-2")) {
							sourceSite = DirectoryEntry.fromPath(path);
						} else if (sourceSiteName.equals("-3")) {
							sourceSite = null;
						} else {
							Site site = AppContext.getContext().getSiteByName(sourceSiteName);
							FtpFile sourceFile = FtpFile.fromSite(site, path);
							// A source site whose code is "-1" forces the item into state 4
							// whatever state was saved.
							if (site.getCode().equals("-1")) {
								state = 4;
							}
							
							sourceFile.setType(sourceTaskType);
							sourceSite = sourceFile;
						}					
						
						// An unparsable size becomes -1, and the size is applied only to FtpFile
						// sources.
						long sourceSize = AttributeHelper.parseLong(tok.nextToken(), -1L);
						if (sourceSite instanceof FtpFile) {
							((FtpFile)sourceSite).setSize(sourceSize);
						}
						long bytesDone = AttributeHelper.parseLong(tok.nextToken(), 0L);					
						
						boolean blockedItem = false;
						
						//target site
						String targetSiteName = tok.nextToken();
						RemoteFile targetSite = null;
						path = tok.nextToken();
						if (targetSiteName.equals("0")) {
							targetSite = RemoteFile.fromString(path);
						} else if (targetSiteName.equals("-2")) {
							targetSite = DirectoryEntry.fromPath(path);
						} else if (targetSiteName.equals("-3")) {
							targetSite = null;
						} else {
							Site targetSiteObject = AppContext.getContext().getSiteByName(targetSiteName);
							targetSite = FtpFile.fromSite(targetSiteObject, path);
							if (targetSiteObject.getCode().equals("-1")) {
								// Blocking is applied after the item is created, at the state
								// check further down.
								blockedItem = true;	//block the item
							}
						}					
						String options = null;
						//optional option
						if (tok.hasMoreTokens()) {
							options = tok.nextToken();
						}
						
						TransferTask item = TransferTask.createTask(state, sourceSite, targetSite, bytesDone, options);
						// Group lines are registered in the store and never become table rows.
						if (item instanceof TaskGroup) { 
							itemStore.register((TaskGroup)item);
							continue;
						}
						if (item.getTaskId() != null) {
							// When idByKey holds a mapping for the saved id, the item is moved to
							// the mapped id, so merged groups do not collide with existing ones.
							Integer key = (Integer)itemStore.idByKey.get(item.getTaskId());
							if (key != null) {
								item.setTaskId(key);
							}
							TaskGroup identity = (TaskGroup)itemStore.tasksById.get(item.getTaskId());
							// A placeholder group is registered when an item names a group that
							// has not been loaded, so later members and the remaining count still
							// find it.
							if (identity == null) {
								identity = new TaskGroup();
								identity.setTaskId(item.getTaskId());
								itemStore.register(identity);
								System.out.println("Task item cannot be found");
							}
							identity.remaining++;
							// Item types 13 and 16 are attached as the sourceTask of the group
							// named by the first entry of this group's dependencies, if that group
							// exists.
							if (item.getType() == 13) {
								if (identity.dependencies.size() > 0) {
									TaskGroup identity2 = (TaskGroup)itemStore.tasksById.get(identity.dependencies.get(0));
									if (identity2 != null) {
										identity2.sourceTask = item;
									} 
								}
							} else if (item.getType() == 16) {
								if (identity.dependencies.size() > 0) {
									TaskGroup identity2 = (TaskGroup)itemStore.tasksById.get(identity.dependencies.get(0));
									if (identity2 != null) {
										identity2.sourceTask = item;
									} 
								}
							}
						}
					
						// A blocked target sets state 4 unless the item is a local copy or has
						// type 7, 9 or 10.
						if (blockedItem && !(item.isLocalCopy()) && item.getType() != 7 && item.getType() != 9 && item.getType() != 10) {
							item.setState((short) 4);
						}
						
						items.add(item);
						
						// JobQuery items go to the retrieval worker here only when merging into a
						// running queue.
						if (mergeQueue) {
							if (item instanceof JobQuery) {
								GlacierRetrievalWorker.getInstance().queueItem(this, (JobQuery)item);
							}
						}
					} catch (NoSuchElementException e) {
						log.error("item token numbers are not correct!");
					}
				}
			} finally {
				// Runs even if parsing throws. It closes the file, deactivates the previously
				// posted refresh task and posts a new one with the next modification number.
				file.close();
				clearPending();
				schedulePersist(new TableRefreshTask(this, modifications += 1L));
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Fires one insertion covering the appended block. With 5 existing rows and 3 added, rows 5 to
	 * 7 are reported.
	 */
	public final synchronized void addItems(List items) {
		this.items.addAll(items);
		fireTableRowsInserted(this.items.size()-items.size(), this.items.size()-1);
	}
	
	/**
	 * Inserting at 0 while walking the array backwards keeps array order: for [A,B,C], C goes in
	 * first, then B before it, then A, giving A,B,C.
	 */
	public final synchronized void prependItems(Object[] items) {
		for (int i=items.length-1; i>=0; i--) {
			TransferTask item = (TransferTask)items[i];
			this.items.add(0, item);
		}
		fireTableRowsInserted(0, items.length-1);
	}
	
	/**
	 * Walks the array backwards. Items whose source path matches PathRules.defaultRules go to the
	 * start of the appended block, and the rest go just after the matched ones. Traced with
	 * [A(match), B, C(match), E] on 5 rows, the result is A,C,B,E: matched items first, then the
	 * others, each keeping array order. Null entries land in the unmatched part.
	 */
	public final synchronized void appendItems(Object[] items) {
		int indexOffSet = 0;
		int lastItemIndex = this.items.size();
		
		for (int i=items.length-1; i>=0; i--) {			
			TransferTask item = (TransferTask)items[i];
			if (item != null && item.getSourceField() != null && PathRules.defaultRules.matches(item.getSourceField().getFullPath())) {
				this.items.add(lastItemIndex, item);			//add at the end.
				indexOffSet++;
			} else {
				this.items.add(lastItemIndex+indexOffSet, item);
			}
			
			if (item instanceof JobQuery) {
				GlacierRetrievalWorker.getInstance().queueItem(this, (JobQuery)item);
			}
		}
		this.fireTableRowsInserted(this.items.size()-items.length, this.items.size()-1);
	}
	
	/**
	 * Finds sourceItem by identity and inserts the array right after it when isInsert is true, or
	 * at its index (before it) otherwise. The ordering is the same as appendItems. If sourceItem
	 * is not in the queue, nothing changes.
	 */
	public final synchronized void insertAfter(TransferTask sourceItem, boolean isInsert, Object[] items) {
		int indexOffSet = isInsert ? 1 : 0;

		//find current Item in this.items first.
		for (int i=0; i<this.items.size(); i++) {
			TransferTask currentItem = (TransferTask)this.items.get(i);
			if (sourceItem != currentItem) {
				continue;
			}
			
			int sameLevelOffSet = 0;
			for (int j=items.length-1; j>=0; j--) {
				TransferTask insertedItem = (TransferTask)items[j];
				if (insertedItem != null) {
					if (insertedItem.getSourceField() == null) {
						//if the item is a list item, we will insert the item anyway
						if (insertedItem.getType() == 12 || insertedItem.getType() == 15) {
							this.items.add(i+indexOffSet, insertedItem);
						}
						continue;
					}
					
					// A remote link on a site with isShowHidden has its source rebuilt with
					// FtpFile.resolve from its parent and getGroup, when the parent exists.
					if (insertedItem.getSourceField().isRemote() && insertedItem.getSourceField().isLink()) {
						FtpFile sourceFile = (FtpFile)insertedItem.getSourceField();
						//re-set the linked file by preserving the parent
						Site site = (Site)sourceFile.getSite();
						if (site != null && site.isShowHidden()) {
							FtpFile parent = (FtpFile)sourceFile.getParentFile();
							if (parent != null) {
								insertedItem.setSourceField(FtpFile.resolve(parent, sourceFile.getGroup()));
							}
						}
					}
					
					if (PathRules.defaultRules.matches(insertedItem.getSourceField().getFullPath())) {
						this.items.add(i+indexOffSet, insertedItem);
						sameLevelOffSet++;
					} else {
						this.items.add(i+indexOffSet+sameLevelOffSet, insertedItem);
					}
				}
			}
			this.fireTableRowsInserted(i+indexOffSet, i+items.length-1+indexOffSet);
			return;
		}		
	}

	/**
	 * Removes currentItem, found by identity, fires its deletion, then inserts the replacements at
	 * its old index in the same matched-first order as appendItems. Null entries and entries
	 * without a source are skipped.
	 */
	public final synchronized void replaceItem(TransferTask currentItem, Object[] items) {
		for (int i=0; i<this.items.size(); i++) {
			TransferTask insertedItem = (TransferTask)this.items.get(i);
			if (currentItem != insertedItem) {
				continue;
			}
			
			this.items.remove(i);
			this.fireTableRowsDeleted(i, i);
			
			int indexOffSet = 0; 
			//insert new items
			for (int j=items.length-1; j>=0; j--) {
				TransferTask destItem = (TransferTask)items[j];
				
				if (destItem == null || destItem.getSourceField() == null) {
					continue;
				}
				
				if (destItem.getSourceField().isRemote() && destItem.getSourceField().isLink()) {
					FtpFile sourceFile = (FtpFile)destItem.getSourceField();					
					//re-set the linked file by preserving the parent
					Site site = (Site)sourceFile.getSite();
					if (site != null && site.isShowHidden()) {
						FtpFile parent = (FtpFile)sourceFile.getParentFile();
						if (parent != null) {
							destItem.setSourceField(FtpFile.resolve(parent, sourceFile.getGroup()));
						}
					}
				}
				
				if (PathRules.defaultRules.matches(destItem.getSourceField().getFullPath())) {
					this.items.add(i, destItem);
					indexOffSet++;
				}  else {
					this.items.add(i+indexOffSet, destItem);
				}
				if (destItem instanceof JobQuery) {
					GlacierRetrievalWorker.getInstance().queueItem(this, (JobQuery)destItem);
				}
			}
			this.fireTableRowsInserted(i, i+items.length-1);
			return;
		}
	}

	/**
	 * move 0 shifts the selection up one row, 1 down one, 2 to the top and 3 to the bottom.
	 * selectedRows must be ascending, as JTable.getSelectedRows returns it. No row events fire
	 * here; the posted refresh task is given the new modification number instead.
	 */
	public final synchronized void moveItems(int[] selectedRows, int move) {
		if (selectedRows.length <= 0) 
			return;

		pauseSelectionState();
		for (int i=0; i<selectedRows.length; i++) {
			TransferTask item = (TransferTask)items.get(selectedRows[i]);
			if (item != null)
				item.setKeepTemp(true);
		}
		
		switch (move) {
			case 0:
				for (int i=0; i<selectedRows.length; i++) {
					// Rows already packed at the top stay put: for [0,1,3] rows 0 and 1 stay, and
					// row 3 moves to 2.
					if (selectedRows[i] != i) {
						Object obj = items.remove(selectedRows[i]);

						items.add(selectedRows[i]-1, obj);
					}
				}
				break;
			case 1:
				for (int i=selectedRows.length-1; i>=0; i--)	{
					// Mirrors the top rule from the end: with 10 rows and [5,8,9], rows 9 and 8
					// stay and row 5 moves to 6.
					if (selectedRows[i] != items.size()-(selectedRows.length-i)) {
						Object obj = items.remove(selectedRows[i]);
						items.add(selectedRows[i]+1, obj);
					}
				}
				break;
			case 2:
				TransferTask[] selectedObject = new TransferTask[selectedRows.length];
				// Removing from the highest index down keeps the lower indices in selectedRows
				// valid while the list shrinks.
				for (int i=selectedRows.length-1; i>=0; i--) {
					selectedObject[i] = (TransferTask)items.remove(selectedRows[i]);
				}
				
				// Inserting at 0 backwards puts the moved rows at the top in their original order.
				for (int i=selectedObject.length-1; i>=0; i--) {
					items.add(0, selectedObject[i]);
				}
				
				break;
			case 3:
				selectedObject = new TransferTask[selectedRows.length];
				for (int i=selectedRows.length-1; i>=0; i--) {
					selectedObject[i] = (TransferTask)items.remove(selectedRows[i]);
				}
				
				for (int i=0; i<selectedObject.length; i++) {
					items.add(selectedObject[i]);
				}
				break;
		}
		//clean previous work
		clearPending();
		schedulePersist(new TableRefreshTask(this, modifications += 1L));
	}
	
	/**
	 * changes the state of the selected items from fromState to toState.
	 */
	public final synchronized void changeStatus(int[] selectedRows, short fromState,short toState) {
		boolean logError = false;
		// Every selected row is marked keepTemp. The state changes only if the item can be locked
		// and is in fromState. For a change from 4 to 2, attempts are reset and a type-14 JobQuery
		// is requeued with jobStatus 2.
		for (int j=0; j<selectedRows.length && j<items.size(); j++) {
			TransferTask trans = (TransferTask)items.get(selectedRows[j]);
			trans.setKeepTemp(true);
			
			if (trans.tryLock(false)) {
				if (trans.getState() == fromState) {
					trans.setState(toState);
					if (toState == 2) {
						if (fromState == 4) {
							if (trans.getType() == 14 && (trans instanceof JobQuery)) {
								JobQuery giTransferTask = (JobQuery)trans;
								giTransferTask.jobStatus = (short) 2;
								GlacierRetrievalWorker.getInstance().queueItem(this, giTransferTask);
							}
							trans.resetAttempts();
						}
					}
					fireTableRowsUpdated(selectedRows[j], selectedRows[j]);
				}
				trans.unlock();
			} else {
				// Only locked items that were in fromState count as failures, and they produce one
				// status message for the whole call.
				if (trans.getState() == fromState)
					logError = true; 
			}
		}
		
		if (logError) { //log an error
			//the status is not changed.
			AppContext.getContext().getStatusLog(null).addMessage("Failed to change status of some selected items, which are locked.");
		}
	}
	
	/**
	 * changes all the unlocked items in state 4 to state 2.
	 */
	public final synchronized void changeAllStatus(short fromState, short toState) {
		// The fromState and toState arguments are not read; the states are fixed in the body.
		// Type-14 JobQuery items are requeued without touching jobStatus.
		TransferTask currentItem = null;
		boolean logError = false;
		for (int i=0; i<items.size(); i++) {
			currentItem = (TransferTask)items.get(i);
			
			if (currentItem.tryLock(false)) {
				if (currentItem.getState() == 4) {
					if (currentItem.getType() == 14 && (currentItem instanceof JobQuery)) {
						GlacierRetrievalWorker.getInstance().queueItem(this, (JobQuery)currentItem);
					}
					currentItem.resetAttempts();
					currentItem.setState((short) 2);
					fireTableRowsUpdated(i, i);
				}
				currentItem.unlock();
			} else {
				if (currentItem.getState() == 4)
					logError = true; 
			}		
		}
		
		if (logError) { //log an error
			//the status is not changed.
			AppContext.getContext().getStatusLog(null).addMessage("Failed to change status of some selected items, which are locked.");
		}
	}
	
	/**
	 * Once 10 lines are buffered, flushLog runs. If it fails, the buffer keeps growing and every
	 * later call tries again.
	 */
	public final synchronized void addLogLine(String logItem) {
		totalLogs++;
		logbuffer.add(logItem);
		displayLogPath.append(logItem);
		if (logbuffer.size() >= 10) {
			flushLog();
		}
	}
	
	/**
	 * Reads the counter without taking the model's lock.
	 */
	public final int getLogCount() {
		return totalLogs;
	}
	
	public final synchronized void resetLogCount() {
		totalLogs = 0;
	}
	
	/**
	 * Searches by identity. removeAt also schedules deletion for a JobQuery. The row data is
	 * logged, and stats are recorded only when the item was not skipped and toRowData returned a
	 * line. An item that is not found produces status and log messages instead.
	 */
	public final synchronized void deleteItem(TransferTask item, boolean skipped, TransferMonitor ta) {
		boolean deleted = false;
		for (int i=0; i<items.size(); i++) {
			if (item == items.get(i)) {
				removeAt(i);
				removeFromStore(item);
				String logLine = item.toRowData(ta);
				if (logLine != null) {
					addLogLine(logLine);
					if (!skipped) {
						StatsRecorder.record(item, totalBytesRemoved);
					}
				}
				fireTableRowsDeleted(i, i);	
				deleted = true;
				break;
			}
		}
		
		if (!deleted) { //log an error
			String line = item.toRowData(ta);
			AppContext.getContext().getStatusLog(null).addMessage("Failed to delete the queue item: " + line);
			log.warn("Failed to deleted the queue item: " + line);
		}
	}
	
	/**
	 * Removes every unlockable item in state 4. i-- re-examines the slot the next item shifted
	 * into, and each removed item is unlocked afterwards.
	 */
	public final synchronized void deleteWaiting(int type) {
		for (int i=0; i<items.size(); i++) {
			TransferTask itemTransferTask = (TransferTask)items.get(i);
			if (itemTransferTask.getState() == 4) {
				if (itemTransferTask.tryLock(false)) {
					this.removeAt(i);
					removeFromStore(itemTransferTask);
					this.fireTableRowsDeleted(i, i);
					i--;
					itemTransferTask.unlock();
				}
			}
		}
	}
	
	/**
	 * Removes the row without firing an event; every caller fires fireTableRowsDeleted itself with
	 * the same index.
	 */
	private synchronized void removeAt(int index) {
		TransferTask item = (TransferTask)items.remove(index);		
		if (item instanceof JobQuery) {
			GlacierRetrievalWorker.getInstance().scheduleDelete((JobQuery)item);
		}
	}
	
	/**
	 * Two passes. The first deletes the selected rows from the highest index down, so the
	 * remaining selected indices stay valid, and collects task ids from type-12 and type-13 items.
	 * The second deletes remaining rows whose task id was collected, when they can be locked. Any
	 * failed lock adds one status message.
	 */
	public final synchronized void deleteItems(int[] selectedRows) {
		if (selectedRows.length <= 0)
			return;
		
		Map taskIds = new HashMap();
		Set processedItems = new HashSet();
		boolean hasFailedItems = false;
		for (int i=selectedRows.length-1; i>=0; i--)	{
			TransferTask item = (TransferTask)items.get(selectedRows[i]);
			//lock the item for deleting.
			if (item.tryLock(false)) {
				if (item.getType() == 12) {
					if (item.getTaskId() != null) {
						// The map is used as a set of task ids; keys and values are the same
						// Integer.
						taskIds.put(item.getTaskId(), item.getTaskId());
						//get the source upload task
						TaskGroup group = itemStore.findTask(item.getTaskId());
						if (group != null) {
							if (group.sourceTask != null) {
								MultiUploadRoot sourceUploadItem = (MultiUploadRoot)group.sourceTask;
								// A source upload root with state2 of 0 is noted for the second
								// pass; any other state2 is set to 3.
								if (sourceUploadItem.state2 == 0) {
									processedItems.add(item);	
								} else {
									sourceUploadItem.state2 = (short) 3;
								}
							}
						}
					}						
				} else if (item.getType() == 13) {
					TaskGroup dependentItems = itemStore.findTask(item.getTaskId());
					if (dependentItems != null) {
						//remove all the dependent items as well
						List l = dependentItems.dependencies;
						for (int j=0; j<l.size(); j++) {
							Integer dependencyId = (Integer)l.get(j);
							taskIds.put(dependencyId, dependencyId);
						}
					}
					
					MultiUploadRoot rootItem = (MultiUploadRoot)item;
					if (rootItem.state2 != 0) {
						rootItem.state2 = (short) 3;
					}
				}
				
				removeFromStore(item);
				this.removeAt(selectedRows[i]);
				this.fireTableRowsDeleted(selectedRows[i], selectedRows[i]);
				
				//unlock the item once the item is removed.
				item.unlock();
			} else {
				hasFailedItems = true;
			}
		}

		if (processedItems.size() > 0 || taskIds.size() > 0) {
			for (int i=0; i<items.size(); i++) {
				TransferTask item = (TransferTask)items.get(i);
				if (processedItems.contains(item)) {
					if (item.tryLock(false)) {
						removeFromStore(item);
						removeAt(i);
						this.fireTableRowsDeleted(i, i);
						i--;
					} else {
						hasFailedItems = true;
					}
				} else {
					Integer id = item.getTaskId();
					if (id != null && taskIds.containsKey(id)) {
						if (item.tryLock(false)) {
							removeFromStore(item);
							removeAt(i);
							this.fireTableRowsDeleted(i, i);
							i--;
						} else {
							hasFailedItems = true;
						}		
					}
				}
			}
		}
		
		if (hasFailedItems) {
			AppContext.getContext().getStatusLog(null).addMessage("Failed to delete the selected item(s) because of locking.");
		}
	}

	/**
	 * Marks the selection as in loadQueue, builds a TaskColumnComparator for the new thread count
	 * and updates the table when a view exists and FileTable is active. It then interrupts the
	 * previous worker and starts a new TableSortTask with the next generation number.
	 */
	public final synchronized void restartWorker(int maxThreads, boolean keepBuffer) {
		pauseSelectionState();
		resetSelectionState();
		this.pendingTask = new TaskColumnComparator(this, maxThreads, keepBuffer);
		if (view != null && FileTable.isActive()) {
			view.queueTable.setThreadCount(maxThreads, keepBuffer);
		}
		
		if (worker != null) {
			worker.interrupt();
		}
		worker = new Thread(new TableSortTask(this, pendingTask, ++threadGenerator));
		worker.start();

	}
		
	/**
	 * Sets keepTemp on each selected row that is still within the list; pauseSelectionState must
	 * run first to clear the other items.
	 */
	private synchronized void resetSelectionState() {
		if (view != null) {	
			int[] selectedRows = view.queueTable.getSelectedRows();
			for (int i=0; i<selectedRows.length; i++) {
				if (selectedRows[i] < items.size()) {
					TransferTask item = (TransferTask)items.get(selectedRows[i]);
					if (item != null)
						item.setKeepTemp(true);
				}
			}
		}
	}
	
	private synchronized void pauseSelectionState() {
		for (TransferTask item : (List<TransferTask>) items) {
			item.setKeepTemp(false);
		} 
	}
	
	/**
	 * Turns runs of keepTemp items into addRowSelectionInterval calls. With keepTemp on 2, 3, 4
	 * and 7, the run grows to 2+2, is added as (2,4) at row 5, and (7,7) is added after the loop.
	 * Null items neither extend nor end a run.
	 */
	public final synchronized void selectActiveRows() {
		int lastStart = -1;
		int lastEnd = 0;
		
		for (int i=0; i<items.size(); i++) {
			TransferTask item = (TransferTask)items.get(i);
			
			if (item != null) {
				if (item.isKeepTemp()) {
					if (lastStart < 0) { 
						lastStart = i;
						lastEnd = 0;
					} else {
						lastEnd++;
					}
				} else {
					if (lastStart >= 0 && view != null) {
						view.queueTable.addRowSelectionInterval(lastStart, lastStart+lastEnd);
						//reset the last start
						lastStart = -1;
					} 
				}
			}
		}
		
		if (lastStart >=0 && view != null) {
			view.queueTable.addRowSelectionInterval(lastStart, lastStart+lastEnd);
		}
	}
	
	/**
	 * Fires an update for each row from the top visible row to the bottom visible row, then
	 * refreshes the view's menu states.
	 */
	public final void refreshVisibleRows() {
		if (view != null) { 
			JTable table = view.getQueueTable();
			
			Rectangle visibleRect = table.getVisibleRect();
			Point location = visibleRect.getLocation();
			
			int rowIndex = table.rowAtPoint(location);
			//repaints all the rows between the first visible row and last visible row
			if (rowIndex >= 0) {
				// Subtracting one pixel keeps the point on the rectangle's last pixel row instead
				// of just below it.
				location.setLocation(location.getX(), location.getY()+ visibleRect.getHeight()+(-1));
				int lastlyIndex = table.rowAtPoint(location);
				if (lastlyIndex >= 0) {
					for (int i=rowIndex; i<=lastlyIndex && i < items.size(); i++) {
						items.get(i);
						this.fireTableRowsUpdated(i, i);
					}
				}
			}
			
			view.refreshMenuStates();
		}
	}
	
	/**
	 * Counts only items not in state 4, and the scan stops once that count reaches updateLimit, so
	 * it may pass more rows than the limit. Locked items with a thread id of -1 or more become
	 * ThreadItem labels. For items without a segment and not of types 12, 2, 9, 11, 10 or 7, the
	 * remaining bytes are size minus done when the size is known: a 1000-byte item with 250 done
	 * adds 750.
	 */
	private synchronized void rebuildDisplay() {		
		
		remainingSize = 0;
		totalItems = 0;
		Vector statusVector = new Vector();
		
		for (int i=0; i<items.size() && totalItems < updateLimit; i++) {
			TransferTask item = (TransferTask)items.get(i);
			if (item.isLocked()) {			
				short threadId = item.getThreadId();
				if (threadId >= -1) {
					ThreadItem status = new ThreadItem();
					status.rowIndex = i;
					status.tooltip = item.describe() + "; " + item.describeState();
					status.threadIndex = threadId;				
					statusVector.add(status);
				}
			}			
			short state = item.getState();
			
			if (state != 4) {
				if (item.getSegment() == null
						&& item.getType() != 12
						&& item.getType() != 2
						&& item.getType() != 9
						&& item.getType() != 11
						&& item.getType() != 10
						&& item.getType() != 7) {

					totalItems++;
					long length = item.getSourceSize(this);
					if (length >= 0) {
						remainingSize += length - item.getBytesDone();
					}
				} else {
					totalItems++;
				}
			}
		}
		
		Collections.sort(statusVector, mapComparator);
		updateDisplay(statusVector);
	}	
	
	/**
	 * Clears thread labels 1 to concurrentNum, returning early if there is no thread table. It
	 * then writes each entry at threadIndex+1, so a thread id of -1 lands on row 0, and hands the
	 * vector to the item view.
	 */
	public final void updateDisplay(Vector statusVector) {
		addElapsed(0);
		
		//Clear the threading table first.
		for (int j=0; j<GlobalOptions.getInstance().getConcurrentNum(); j++) {
			if (AppContext.getContext().getThreadTable() == null)
				return;
			
			AppContext.getContext().getThreadTable().setRowLabel(j+1, "");
		}
		
		if (statusVector != null) {
			//update the thread row label with new values.
			for (int j=0; j<statusVector.size(); j++) {
				ThreadItem item = (ThreadItem)statusVector.get(j);
				AppContext.getContext().getThreadTable().setRowLabel(item.threadIndex+1, item.tooltip);
			}
		}
			
		AppContext.getContext().getItemView().setItems(statusVector);
	}	
	

	/**
	 * updateStatistics uses this to limit its work to one pass per refreshInterval.
	 */
	private long lastUpdatedTime = 0L;
	private static long refreshInterval = 1000L;
	private long lastSampleTime = 0L;
	/**
	 * Fed by addElapsed and cleared after each sample.
	 */
	private long bytesSinceSample;
	private double averageSpeed = 0.0;

	/**
	 * Speed is bytes since the last sample over the elapsed milliseconds, times 1000. On the first
	 * sample the elapsed time is taken as refreshInterval. For example, 500000 bytes over 1250 ms
	 * gives 400000 bytes per second. The average then moves 2% toward it: from 0 to 8000.
	 */
	public final synchronized void updateStatistics() {
		long currentTime = System.currentTimeMillis();

		if (currentTime-lastUpdatedTime > refreshInterval) {
			lastUpdatedTime = currentTime;
			refreshVisibleRows();
			rebuildDisplay();
			
			double speed = 0; 
			long tempLastSampleTime = lastSampleTime;
			lastSampleTime = currentTime;
			long elapsed = currentTime-(tempLastSampleTime > 0 ? tempLastSampleTime : currentTime - refreshInterval);
			if (elapsed >= 0)
				speed = (double)bytesSinceSample/elapsed*1000.0;
				
			averageSpeed = 0.98*averageSpeed + 0.02*speed;
			
			if (AppContext.getContext().getStatusPanel() != null) {
				AppContext.getContext().getStatusPanel().setRemainingBytes(remainingSize);
				AppContext.getContext().getStatusPanel().setItemCount(totalItems);
				AppContext.getContext().getStatusPanel().setSpeed(speed);
				AppContext.getContext().getStatusPanel().setAverageSpeed(averageSpeed);
				AppContext.getContext().getStatusPanel().addBytes(bytesSinceSample);
				AppContext.getContext().getStatusPanel().refresh();	
			}
			// Bytes added between samples are not lost; they accumulate into the next sample.
			bytesSinceSample = 0;
		}
	}
	
	/**
	 * Returns the live list, not a copy. The methods in this class change it while holding the
	 * model's lock.
	 */
	public final List getItems() {
		return items;
	}

	/** Sets the number of transfer threads of the queue's workers. */
	public final void setConcurrency(int threads) {
		if (view != null) {
			view.getQueueController().setThreadCount(threads, null);
		}
	}

	/** Adds the items to the queue and starts it. */
	public final void enqueue(TransferTask[] tasks) {
		// Without a view the items are only appended, not started.
		if (view != null) {
			view.addAndStart(tasks);
		} else {
			appendItems(tasks);
		}
	}

	/** Adds queue operation items (chmod, metadata ...) to the queue, which runs them when started. */
	public final void addTasks(TransferTask[] tasks) {
		appendItems(tasks);
	}

	/** At exit: writes the transfer log lines that are still buffered. */
	public final void clearTransfers() {
		flushLog();
	}

	/** At exit: lets the workers stop after their current items. */
	public final void stopTransfers() {
		// The controller is set idle only when its status is not 2.
		if (view != null && view.getQueueController().getStatus() != 2) {
			view.getQueueController().setIdle();
		}
	}

	/** Applies the number of transfer threads of the options to the queue's workers. */
	public final void refresh() {
		if (view != null) {
			view.getQueueController().setThreadCount(GlobalOptions.getInstance().getConcurrentNum(), null);
		}
		refreshVisibleRows();
	}
	
	//JTable model implementation
	@Override
	public int getRowCount() { 
		if (items == null)
			return 0;
		
		// Locks the list rather than the model, so it does not wait for the model's synchronized
		// methods, which lock the model object.
		synchronized(items) { 
			return items.size(); 
		}
	}
	
	@Override
	public int getColumnCount() {
		return AppContext.columnNames.length;
	}
	
	@Override
	public String getColumnName(int index) {
		return AppContext.columnNames[index];
	}
	
	@Override
	public Class getColumnClass(int column) {
		// Every column holds the TransferTask itself, so the renderer picks the field to show.
		return TransferTask.class;
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int colIndex) {
		if (items != null) {
			synchronized(items) {
				// An out-of-range row is logged and yields null instead of throwing.
				if (rowIndex < items.size()) {
					TransferTask item = (TransferTask)items.get(rowIndex);
					return item;
				} else {
					log.error("The rowIndex is outrange in getValueAt, rowIndex = " + rowIndex);
					return null;
				}					
			}
		}
				
		return null;
	}
	
	/**
	 * Not synchronized; the same amount is added to both the elapsed total and the bytes of the
	 * current speed sample.
	 */
	public final void addElapsed(long addition) {
		this.elapsedMs += addition;
		this.bytesSinceSample += addition;
	}

	/**
	 * the refresh task last dispatched to swing
	 */
	private TableRefreshTask pendingItem = null;
	

	/**
	 * Remembers the posted task so the next clearPending can set its active flag to false.
	 */
	private void schedulePersist(Runnable work) {
		pendingItem = (TableRefreshTask)work;
		SwingUtilities.invokeLater(work);
	}
	
	private void clearPending() {
		if (pendingItem != null) {
			pendingItem.active = false;
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
