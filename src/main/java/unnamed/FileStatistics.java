/*
 * Walks a set of remote entries and tallies folders, files, the total file size and the largest
 * file size, then renders them as one translated summary line. It does not need a connection, can
 * be interrupted and is not queued.
 */
package unnamed;

import resources.bundle.StringUtil;

public final class FileStatistics
  implements FileAction
{
  
  private long totalSize;

  private long maxSize;

  private long folderCount;

  private long fileCount;

  private long minSize;

  private long lastSize;


  private boolean finished;

  public FileStatistics() {
    this.totalSize = 0L;
    this.maxSize = 0L;
    this.folderCount = 0L;
    this.fileCount = 0L;
    this.minSize = 0L;
    this.lastSize = 0L;
    this.finished = false;
  }

  public void finish(ActionContext actioncontext) {
  }

  /**
   * Directories only raise the folder count; size and maximum are taken from files alone.
   */
  public void run(RemoteFile remotefile, ActionContext actioncontext)
  {
    if(remotefile.isDirectory())
    {
      folderCount++;
    } else
    {
      fileCount++;
      long fileSize = remotefile.getSize();
      totalSize += fileSize;
      if(fileSize > maxSize)
        maxSize = fileSize;
    }
  }

  public int getOrder()
  {
    return 0x7fffffff;
  }

  public String describe()
  {
    // Prints the formatted size followed by the raw byte count in parentheses, then the two
    // counts.
    return WindowUtil.formatSize(totalSize) + " (" + totalSize + "), "
             + folderCount + " " + StringUtil.tran("Folders")
             + ", " + fileCount + " " + StringUtil.tran("Files");
  }

  /**
   * Returns false until setFinished has been called, then returns true.
   */
  public boolean isRecursive()
  {
    return finished;
  }

  public void setFinished(boolean flag)
  {
    finished = true;
  }

  public boolean isInterruptible()
  {
    return true;
  }

  public boolean isQueueable()
  {
    return false;
  }

  public boolean requiresConnection()
  {
    return false;
  }
}
