/*
 * Keeps thirteen TransferStats buckets in a map keyed 0 to 12. Key 0 gathers every transfer
 * recorded, and keys 1 to 12 hold one calendar month each. Each synchronized record method passes
 * the same RemoteFile to the totals bucket and to the bucket for the month read from the system
 * clock at call time, so every transfer is counted in two buckets.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public final class MonthlyStats
{
  /**
   * FIRST_MONTH doubles as the key of the totals bucket that getTotal reads.
   */
  private static Integer FIRST_MONTH = (0);
  private static Integer JANUARY = (1);
  private static Integer FEBRUARY = (2);
  private static Integer MARCH = (3);
  private static Integer APRIL = (4);
  private static Integer MAY = (5);
  private static Integer JUNE = (6);
  private static Integer JULY = (7);
  private static Integer AUGUST = (8);
  private static Integer SEPTEMBER = (9);
  private static Integer OCTOBER = (10);
  private static Integer NOVEMBER = (11);
  private static Integer LAST_MONTH = (12);

  private Map monthly = null;

  public MonthlyStats()
  {
    monthly = new HashMap();

    // The bound is inclusive, so keys 0 through 12 make 13 entries and every lookup below finds a
    // bucket.
    for(int i = MonthlyStats.FIRST_MONTH.intValue();
      i <= MonthlyStats.LAST_MONTH.intValue();
      i ++)
    {
      monthly.put(new Integer(i), new TransferStats());
    }
  }

  /*
   * Slot 0 holds the totals; slots 1 to 12 hold the months.
   */
  public final TransferStats getTotal()
  {
    return (TransferStats)monthly.get(MonthlyStats.FIRST_MONTH);
  }

  private TransferStats getCurrentMonth() {
    Calendar calendar = new GregorianCalendar();
    // Calendar.MONTH counts from 0, so adding 1 matches the map keys: January gives 0 + 1 = 1 and
    // December gives 11 + 1 = 12, and key 0 is never picked here.
    int currentMonth = calendar.get(Calendar.MONTH) + 1;
    return (TransferStats)monthly.get( new Integer(currentMonth) );
  }

  /*
   * Each transfer is recorded both in the totals and in the current month.
   */
  public final synchronized void recordUpload(RemoteFile file) {
    getTotal().recordUpload(file);
    getCurrentMonth().recordUpload(file);
  }

  public final synchronized void recordDownload(RemoteFile file) {
    getTotal().recordDownload(file);
    getCurrentMonth().recordDownload(file);
  }

  public final synchronized void recordFxpUpload(RemoteFile file) {
    getTotal().recordFxpUpload(file);
    getCurrentMonth().recordFxpUpload(file);
  }

  public final synchronized void recordFxpDownload(RemoteFile file) {
    getTotal().recordFxpDownload(file);
    getCurrentMonth().recordFxpDownload(file);
  }

  public final synchronized void recordLocalCopy(RemoteFile file) {
    getTotal().recordLocalCopy(file);
    getCurrentMonth().recordLocalCopy(file);
  }
}
