/*
 * Counts transfers as long counters in a map keyed by the int index constants, where each transfer
 * kind has a file counter and a byte counter at the next index. The record methods bump one pair
 * per file. All of them except recordFxpDownload also bump TOTAL and TOTAL_BYTES through
 * recordTotal. format turns the pairs with a nonzero file count into display lines, and reset
 * empties the map so every counter reads zero again.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import resources.bundle.StringUtil;

public final class TransferStats {

  private Map counters;

  /**
   * Builds one line from the label, the count, the translated word for files, a slash and the byte
   * size formatted by WindowUtil, ending in a newline.
   */
  private static void appendLine(StringBuilder buffer,
                                 String label,
                                 long count,
                                 long bytes) {
    buffer.append(label)
      .append(count)
      .append(" ").append(StringUtil.tran("Files")).append(" / ")
      .append(WindowUtil.formatSize(bytes))
      .append("\n");
  }

  public TransferStats() {
    counters = new HashMap();
  }

  public final String format() {
    // A category whose file count is zero adds no line, so a new or freshly reset object formats
    // to the empty string.
    StringBuilder buffer = new StringBuilder();

    // uploads
    if(getCount(TransferStats.UPLOAD) > 0) {
      appendLine(buffer,  StringUtil.tran("Upload") + ": ",
        getCount(TransferStats.UPLOAD),
        getCount(TransferStats.UPLOAD_BYTES));
    }

    // downloads
    if(getCount(TransferStats.DOWNLOAD) > 0) {
      appendLine(buffer, StringUtil.tran("Download") + ": ",
        getCount(TransferStats.DOWNLOAD),
        getCount(TransferStats.DOWNLOAD_BYTES));
    }

    // FXP upload
    if(getCount(TransferStats.FXP_UPLOAD) > 0) {
      appendLine(buffer, "FXP " + StringUtil.tran("Upload") + ": ",
        getCount(TransferStats.FXP_UPLOAD),
        getCount(TransferStats.FXP_UPLOAD_BYTES));
    }

    // FXP download
    if(getCount(TransferStats.FXP_DOWNLOAD) > 0) {
      appendLine(buffer, "FXP " + StringUtil.tran("Download") + ": ",
        getCount(TransferStats.FXP_DOWNLOAD),
        getCount(TransferStats.FXP_DOWNLOAD_BYTES));
    }
      
    // Local copy
    if(getCount(TransferStats.LOCAL_COPY) > 0) {
      appendLine(buffer, StringUtil.tran("Local to Local") + ": ",
        getCount(TransferStats.LOCAL_COPY),
        getCount(TransferStats.LOCAL_COPY_BYTES));
    }

    return buffer.toString();
  }

  /**
     * The total number of files downloaded.
     */
  public final static int DOWNLOAD = 4;

  /**
     * The total number of bytes downloaded.
     */
  public final static int DOWNLOAD_BYTES = 5;

  /**
     * The total number of files local copied.
     */
  public final static int LOCAL_COPY = 13;

  /**
     * The total number of bytes local copied.
     */
  public final static int LOCAL_COPY_BYTES = 14;

  /**
     * The total number of files FXP downloaded.
     */
  public final static int FXP_DOWNLOAD = 10;

  /**
     * The total number of bytes FXP downloaded.
     */
  public final static int FXP_DOWNLOAD_BYTES = 11;

  /**
     * The total number of files uploaded.
     */
  public final static int UPLOAD = 1;

  /**
     * The total number of bytes uploaded.
     */
  public final static int UPLOAD_BYTES = 2;

  /**
     * The total number of files FXP uploaded.
     */
  public final static int FXP_UPLOAD = 7;

  /**
     * The total number of bytes FXP uploaded.
     */
  public final static int FXP_UPLOAD_BYTES = 8;

  public final static int TOTAL = 16;

  public final static int TOTAL_BYTES = 17;

  /**
   * A missing index is stored as zero before it is read, so the call always returns a number but
   * can add an entry to the map.
   */
  public final long getCount(int which) {
    Long num = null;
    Integer index = new Integer(which);
    if(!counters.containsKey(index)) {
      counters.put(index, new Long(0L));
    }
    num = (Long)counters.get(index);
    return num.longValue();
  }

  /**
   * Adds the delta to the stored value, starting from zero if the index is absent:
   * addCount(UPLOAD_BYTES, 5) then addCount(UPLOAD_BYTES, 3) leaves 8. Plain long addition wraps
   * past Long.MAX_VALUE without error, and a negative delta lowers the counter.
   */
  public final void addCount(int which, long i) {
    Long num = null;
    Integer index = new Integer(which);
    if(!counters.containsKey(index)) {
      counters.put(index, new Long(0));
    }
    num = (Long)counters.get(index);
    i += num.longValue();
    counters.put(index, new Long(i));
  }

  public final synchronized void reset() {
    long startTime = System.currentTimeMillis();
    // Clearing the map is enough, because getCount and addCount treat a missing index as zero.
    counters.clear();
  }

  public final void recordUpload(RemoteFile file) {
    // Uploading a 1,024-byte file and then a 2,048-byte file gives UPLOAD 2 and UPLOAD_BYTES
    // 3,072, and the same 2 and 3,072 in TOTAL and TOTAL_BYTES.
    addCount(UPLOAD, 1L);
    addCount(UPLOAD_BYTES, file.getSize());
    recordTotal(file);
  }

  public final void recordDownload(RemoteFile file) {
    addCount(DOWNLOAD, 1L);
    addCount(DOWNLOAD_BYTES, file.getSize());
    recordTotal(file);
  }

  public final void recordFxpUpload(RemoteFile file) {
    addCount(FXP_UPLOAD, 1L);
    addCount(FXP_UPLOAD_BYTES, file.getSize());
    recordTotal(file);
  }

  public final void recordFxpDownload(RemoteFile file) {
    addCount(FXP_DOWNLOAD, 1L);
    addCount(FXP_DOWNLOAD_BYTES, file.getSize());
    // not added to the totals
  }

  public final void recordLocalCopy(RemoteFile file) {
    addCount(LOCAL_COPY, 1L);
    addCount(LOCAL_COPY_BYTES, file.getSize());
    recordTotal(file);
  }

  private void recordTotal(RemoteFile file) {
    addCount(TOTAL, 1L);
    addCount(TOTAL_BYTES, file.getSize());
  }
}
