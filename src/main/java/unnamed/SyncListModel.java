/*
 * Holds the pairs of a folder comparison and serves a filtered, sorted view of them as a Swing
 * list model. The view's rows are SyncAction items interleaved with folder path strings. A change
 * made through applyOptions reruns SyncJob, on the calling thread or on a RefreshThread, which
 * refills visibleRows, createdPaths and the per-action counters that describe and the getters
 * read. The same rows feed buildReport's text report and createOperations, which turns copy and
 * delete rows into TransferTask objects. setRoots should give the prefix lengths before sorting,
 * since compareItems cuts them from every path.
 */
package unnamed;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The source/destination file view list model.
 */
public class SyncListModel
    extends AbstractListModel {

  private static Log log = LogFactory.getLog(SyncListModel.class);

  private Collator collator = Collator.getInstance();
  /**
   * Orders pairs through compareItems with directories first inside a folder; used by sortItems.
   */
  private Comparator comparator = new ItemComparator(this);

  /**
   * The full, unfiltered list; setPairs replaces it by reference.
   */
  List pairs  = new ArrayList();
  /**
   * Filled by SyncJob with SyncAction rows and String folder headers, so readers test with
   * instanceof.
   */
  List visibleRows = new ArrayList();

  /**
   * Cleared by setPairs and set by sortItems; SyncJob sorts only while it is false.
   */
  boolean sorted = false;

  /**
   * Count of leading characters of an absolute path that belong to each side's root; compareItems
   * and SyncJob cut them off.
   */
  int leftPrefixLength;
  int rightPrefixLength;

  /**
   * Reset and filled by SyncJob, then shifted by transferCount.
   */
  long visibleCount = 0;
  long diffCount = 0;
  long forwardCount = 0;
  long backwardCount = 0;
  long deleteCount = 0;
  long conflictCount = 0;
  long equalCount = 0;

  RemoteFile leftRoot  = null;
  RemoteFile rightRoot = null;

  boolean skipLeftOnly  = false;
  boolean skipRightOnly = false;
  boolean skipEqual     = false;
  boolean skipConflict  = false;
  /**
   * At 0 or less SyncJob applies no modification-date filter, so -1 means no filter until
   * applyOptions sets one.
   */
  long since = -1;

  List createdPaths = null;

  FolderSync directorySync = null;

  /**
   * Taken when the model is created, and returned both as start time and as session id.
   */
  private long startTime = System.currentTimeMillis();

  /**
   * Jobs handed to addTask; each stays here until cancelTasks removes it.
   */
  List pendingTasks = new ArrayList(10);

  public final void setRoots(int leftPrefixLength, int rightPrefixLength,
                             RemoteFile leftRoot,
                             RemoteFile rightRoot) {
    this.leftPrefixLength = leftPrefixLength;
    this.rightPrefixLength = rightPrefixLength;
    this.leftRoot = leftRoot;
    this.rightRoot = rightRoot;
  }

  public final List getCreatedPaths() {
    return this.createdPaths;
  }

  public final long getBackwardCount() {
    return this.backwardCount;
  }

  public final long getForwardCount() {
    return this.forwardCount;
  }

  public final long getDeleteCount() {
    return this.deleteCount;
  }

  public final long getConflictCount() {
    return this.conflictCount;
  }

  public final long getEqualCount() {
    return this.equalCount;
  }

  public final long getStartTime() {
    return this.startTime;
  }

  /** @return the id of this comparison (its start time), naming its report file */
  public final long getSessionId() {
    return this.startTime;
  }

  /** Same as {@link #createOperations(FolderSync)}: the queue items of the visible rows. */
  public final TransferTask[] createQueueItems(FolderSync directorySync) {
    return createOperations(directorySync);
  }

  /**
   * Codes 0 to 4 each map to one counter; any other code, such as -1 or 5, is ignored.
   */
  private void addCount(byte destination, int value) {
    switch (destination) {

      case 0:
        this.equalCount += value;
        break;
      case 1:
        this.backwardCount += value;
        break;
      case 2:
        this.forwardCount += value;
        break;
      case 3:
        this.conflictCount += value;
        break;
      case 4:
        this.deleteCount += value;
        break;

    }
  }

  /**
   * Moves one item between counters when a row's action changes. Example: transferCount(2, 1)
   * lowers forwardCount by one and raises backwardCount by one; transferCount(-1, 2) only raises
   * forwardCount.
   */
  public final void transferCount(byte source, byte destination) {
    addCount(source, -1);
    addCount(destination, 1);
  }

  //----------------------------------------------------------------------------

  /**
   * Returns a string summary of the current sync panel
   * @return String
   */
  public final String describe(boolean plus) {
    // With plus, directorySync must be set; a first line shows each side as host:path, or ? when
    // that side is missing. The summary looks like "<=: 3, =>: 5, Delete: 0, !=: 1, ==: 2".
    StringBuffer sb = new StringBuffer();

    if (plus) {
      sb.append(directorySync.getLeftNode() == null ? "?" :
                directorySync.
                getLeftNode().getSite().getHost() + ":" +
                directorySync.getLeftNode().getPath());

      // Mirror directions 0, 1 and 2 get an arrow; any other value adds nothing between the two
      // sides.
      switch (directorySync.getMirrorDirection()) {

        case 0:
          sb.append(" <=> ");
          break;

        case 1:
          sb.append(" <== ");
          break;

        case 2:
          sb.append(" ==> ");
          break;
      }

      sb.append(directorySync.getRightNode() == null ? "?" :
                directorySync.
                getRightNode().getSite().getHost() + ":" +
                directorySync.getRightNode().getPath());

      sb.append("\n");
    }

    sb.append("<=: ").append(this.backwardCount).append(
        ", =>: ").
        append(this.forwardCount);
    sb.append(", Delete: ").append(this.deleteCount);
    sb.append(", !=: ").append(this.conflictCount);
    sb.append(", ==: ").append(this.equalCount);

    return sb.toString();
  }

  //----------------------------------------------------------------------------

  /**
   * Returns a text report of the visible sync items
   * @return String
   */
  public final String buildReport(FolderSync folderSync) {
    // A null folderSync yields null rather than an empty report.
    if (folderSync == null) {
      return null;
    }

    String out = "";
    String lineSeparator = Environment.lineSeparator;

    String mainTitle = StringUtil.tran("Synchronize Directories");

    mainTitle = mainTitle +
        " (" +
        (folderSync.getLeftNode() == null ? "?" :
         folderSync.getLeftNode().getSite().getHost() + ":" +
         folderSync.getLeftNode().getPath()) +

        " <==> " +
        (folderSync.getRightNode() == null ? "?" :
         folderSync.getRightNode().getSite().getHost() + ":" +
         folderSync.getRightNode().getPath()) + ")";

    long totalCount = 0;
    long okCount = 0;
    long unfinishedCount = 0;
    long errorCount = 0;

    out += mainTitle + lineSeparator;

    for (int i = 0; i < getSize(); i++) {

      Object obj = getElementAt(i);

      // Header strings are skipped, so only SyncAction rows are listed and counted.
      if (obj instanceof SyncAction) {
        SyncAction pair = (SyncAction) obj;

        byte action = pair.action;
        // For code 5, resolveAction is called on the pair and its action field is read again
        // before reporting.
        if (action == 5) {
          pair.resolveAction();
          action = pair.action;
        }

        totalCount++;
        // Codes -1, 0 and 3 count as ok and 1, 2 and 4 as unfinished; any other code counts only
        // in the total, with no status text on its line.
        switch (action) {

          case -1:
            out += StringUtil.tran("ok") + " " + "NO";
            okCount++;
            break;
          case 0:
            out += StringUtil.tran("ok") + " " + "=";
            okCount++;
            break;
          case 1:
            out += StringUtil.tran("Unfinished") + " " + "<=";
            unfinishedCount++;
            break;
          case 2:
            out += StringUtil.tran("Unfinished") + " " + "=>";
            unfinishedCount++;
            break;
          case 4:
            out += StringUtil.tran("Unfinished") + " " + "DEL";
            unfinishedCount++;
            break;
          case 3:
            out += StringUtil.tran("ok") + " " + "!=";
            okCount++;
            break;

        }
        out += " ";
        // A tab separates the two paths only when a left path exists.
        if (pair.leftFile != null) {
          out += pair.leftFile.getPath();
          out += "\t";
        }
        if (pair.rightFile != null) {
          out += pair.rightFile.getPath();
        }
        out += lineSeparator;
      }
    }

    out += lineSeparator;
    out += StringUtil.tran("Unfinished") +
        " (" + StringUtil.tran("ok") + " " + okCount +
        "/" + totalCount +
        ", " + StringUtil.tran("Error") + " " + errorCount +
        "/" + totalCount +
        ", " + StringUtil.tran("Unfinished") + " " + unfinishedCount +
        "/" + totalCount + ")";

    return out;
  }

  /**
   * Restituisce il numero di elementi presenti.
   */
  public int getSize() {
    // Treats a null row list as empty.
    if (this.visibleRows != null) {
      return this.visibleRows.size();
    }
    else {
      return 0;
    }
  }

  /**
   * Restituisce l'elemento all'indice specificato.
   */
  public Object getElementAt(int index) {
    // An out-of-range index gives null instead of an exception.
    if (index >= 0 && index < this.visibleRows.size()) {
      return this.visibleRows.get(index);
    }
    else {
      return null;
    }
  }

  public final void setPairs(java.util.List genericModel) {
    // Marking the list unsorted makes the next SyncJob sort it.
    this.pairs = genericModel;
    this.sorted = false;
  }

  public final void setDirectorySync(FolderSync fileSync) {
    this.directorySync = fileSync;
  }

  public final FolderSync getDirectorySync() {
    return this.directorySync;
  }

  /**
   *
   * @param skipLeftOnly boolean
   * @param skipRightOnly boolean
   * @param skipEqual boolean
   * @param skipConflict boolean
   * @param since long
   */
  public final void applyOptions(boolean skipLeftOnly,
                                 boolean skipRightOnly,
                                 boolean skipEqual,
                                 boolean skipConflict, long since) {
    boolean changed = false;

    // Only fields that differ are written, and changed records whether any did.
    if (this.skipLeftOnly != skipLeftOnly) {
      this.skipLeftOnly = skipLeftOnly;
      changed = true;
    }
    if (this.skipRightOnly != skipRightOnly) {
      this.skipRightOnly = skipRightOnly;
      changed = true;
    }
    if (this.skipEqual != skipEqual) {
      this.skipEqual = skipEqual;
      changed = true;
    }
    if (this.skipConflict != skipConflict) {
      this.skipConflict = skipConflict;
      changed = true;
    }
    if (this.since != since) {
      this.since = since;
      changed = true;
    }

    if (this.pairs != null) {
      // A run happens when an option changed or the pairs were never sorted; a null pairs list
      // skips it.
      if ( (changed) || (!this.sorted)) {

        // The filter runs on the calling thread only when a FolderSync is set and has no progress
        // monitor; otherwise, including with no FolderSync, a RefreshThread runs it and then calls
        // refresh.
        if (this.directorySync != null &&
            this.directorySync.getProgressMonitor() == null) {

          // Flagging older jobs cancelled lets one still looping on another thread stop at its
          // next check.
          cancelTasks(pendingTasks);

          // filter on the calling thread
          addTask(new SyncJob(this));
        }
        else {
          // filter on a background thread
          RefreshThread threadRefresh = new RefreshThread(this);
          threadRefresh.start();
        }
      }
    }
  }

  /**
   * Aggiunge la named al queue ed esegue.
   * @param task SyncJob
   */
  public final void addTask(SyncJob task) {
    // execute runs on the caller's thread and returns only when filtering ends; the job stays
    // listed until cancelTasks.
    this.pendingTasks.add(task);
    task.execute();
  }

  public static void cancelTasks(List queue) {
    // c stays 0, so each step flags and removes the head until the list is empty.
    int c = 0;
    while(c < queue.size()){
      SyncJob task = (SyncJob) queue.get(c);
      task.cancelled = true;
      queue.remove(c);
    }
  }


  // ---------------------------------------------------------------------
  // -- Sort data
  // ---------------------------------------------------------------------

  protected final int compareItems(SyncAction p1, SyncAction p2,
                                   boolean sortBeforeDirs) {

    // Each pair's path loses its own side's prefix: the left one when the pair has a left file,
    // else the right one.
    int p1RemovePrefixLength  = this.leftPrefixLength;
    int p2RemovePrefixLength = this.rightPrefixLength;
    RemoteFile f1 = p1.leftFile;
    if (p1.leftFile == null) {
      f1 = p1.rightFile;
      p1RemovePrefixLength = this.rightPrefixLength;
    }
    RemoteFile f2 = p2.leftFile;
    if (p2.leftFile == null) {
      f2 = p2.rightFile;
    }
    else{
      p2RemovePrefixLength = this.leftPrefixLength;
    }

    String s1 = f1.getAbsolutePath();
    String s2 = f2.getAbsolutePath();

    // A prefix length of 0 leaves the absolute path as it is and skips normalizePath.
    if(p1RemovePrefixLength > 0){
      s1 = s1.substring(p1RemovePrefixLength);
      s1 = DialogUtil.normalizePath(s1, f1.getRoot(), FolderSync.separator);
    }
    if(p2RemovePrefixLength > 0){
      s2 = s2.substring(p2RemovePrefixLength);
      s2 = DialogUtil.normalizePath(s2, f2.getRoot(), FolderSync.separator);
    }

    String p1DirPath = "";
    String p2DirPath = "";

    // The parent folder is the text before the last separator, or "" when there is none. Example:
    // "/docs/x.txt" gives "/docs".
    int s1PathSeparatorIndex = s1.lastIndexOf(FolderSync.separator);
    if(s1PathSeparatorIndex >= 0){
      p1DirPath = s1.substring(0, s1PathSeparatorIndex);
    }
    int s2PathSeparatorIndex = s2.lastIndexOf(FolderSync.separator);
    if(s2PathSeparatorIndex >= 0){
      p2DirPath = s2.substring(0, s2PathSeparatorIndex);
    }

    int dirDiff = this.collator.compare(p1DirPath, p2DirPath);

    // With sortBeforeDirs, items in the same folder put directories first and then compare full
    // paths, so a "/docs/sub" directory sorts before "/docs/a.txt". Without it only parent folders
    // decide, which SyncJob uses to find folder boundaries.
    if (sortBeforeDirs) {
      if (dirDiff == 0) {
        if (f1.isDirectory() && !f2.isDirectory()) return -1;
        if (!f1.isDirectory() && f2.isDirectory()) return 1;
        return this.collator.compare(s1, s2);
      }else{
        return dirDiff;
      }

    } else {
      return dirDiff;
    }

  }

  protected final void sortItems() {
    // Sorts the list given to setPairs in place, since setPairs kept only its reference.
    Collections.sort(this.pairs, this.comparator);
    this.sorted = true;
  }

  // ---------------------------------------------------------------------
  // -- Create Operations
  // ---------------------------------------------------------------------


  public final TransferTask[] createOperations(FolderSync directorySync) {

    List ops = new ArrayList();
    for (int i = 0; i < getSize(); i++) {
      Object obj = getElementAt(i);

      if (obj instanceof SyncAction) {
        SyncAction pair = (SyncAction) obj;
        TransferTask task = new TransferTask();
        // Mode 5 stays on copy tasks; delete tasks switch to mode 1 below.
        task.setOverwriteMode((short) 5);

        switch (pair.action) {
          // Code 1 copies the right file to the left node, at the path it has under the right
          // node; code 2 does the same from left to right. Both need a non-null directorySync.
          case 1:
            if (pair.rightFile != null) {

              task.setSourceField(pair.rightFile);
              RemoteFile targetNode = directorySync.getLeftNode();
              //The subfolder of the folder selected in the target
              String folderToAdd = NodeUtil.getCounterpart(
                  directorySync.getRightNode(),
                  pair.rightFile);
              //The complete path
              task.setTargetField(RemoteFile.resolve(targetNode,
                  folderToAdd));

              ops.add(task);

            }
            else {
              // A pair missing its source file is logged and gets no task.
              log.error("SyncPair's data is null");
            }
            break;
          case 2:
            if (pair.leftFile != null) {
              task.setSourceField(pair.leftFile);
              RemoteFile targetNode = directorySync.getRightNode();
              //The subfolder of the folder selected in the target
              String folderToAdd = NodeUtil.
                  getCounterpart(
                      directorySync.getLeftNode(), pair.leftFile);
              //The complete path
              task.setTargetField(RemoteFile.resolve(targetNode, folderToAdd));
              ops.add(task);
            }
            else {
              log.error("SyncPair's data is null");
            }
            break;

          case 4:
            // Code 4 deletes whichever file exists, the right one when both do, as a task of type
            // 2; any other code, and every header string, yields no task.
            if (pair.rightFile != null || pair.leftFile != null) {

              // delete the unmatched file, on whichever side it is
              task.setSourceField(pair.rightFile != null ? pair.rightFile : pair.leftFile);
              task.setOverwriteMode((short) 1);
              task.setType((short) 2);
              ops.add(task);
            }
            else {
              log.error("SyncPair's data is null");
            }
        }
      }
    }

    TransferTask[] tasks = new TransferTask[ops.size()];
    ops.toArray(tasks);
    return tasks;
  }

  // ---------------------------------------------------------------------
  // -- Refresh
  // ---------------------------------------------------------------------

  public final void refresh() {
    // An empty list gives the range 0 to -1.
    fireContentsChanged(this, 0,
                        this.getSize() - 1);
  }

}
