package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Adds each finished transfer to a session's stats and to the stats of each site involved, and
 * remembers which sites took part.
 */
public final class StatsAggregator {

  /**
   * Static and shared across all callers until flushAll clears it. HashSet is not synchronized.
   */
  private static final Set sessions = new HashSet();

  public static Set getSessions() {
    return sessions;
  }

  public static void accumulate(TransferTask task, TransferStats target) {

    // switch on this transfer type.
    switch (task.getTransferKind()) {

      // -- downloads
      case 0: {

        // ---- gotta have a site to record the stats.
        if (task.getSourceField() != null && task.getSourceField().getSite() != null) {
          target.recordDownload(task.getSourceField());
          Site site = (Site)task.getSourceField().getSite();
          // ---- add the stats to the site so the session stats can be summarized.
          site.getStats().recordDownload(task.getSourceField());
          // A set holds each site once, so buildTotals sums every site once however many transfers
          // it had.
          sessions.add(site);
          return;
        }
        break;
      }

      // -- uploads
      case 1: {

        if (task.getTargetField() != null && task.getTargetField().getSite() != null) {
          Site site = (Site)task.getTargetField().getSite();
          // ---- transfers of type 12 are not counted
          if(task.getType() != 12) {
            target.recordUpload(task.getTargetField());
            site.getStats().recordUpload(task.getTargetField());
            sessions.add(site);
          }
          return;
        }
        break;
      }

      // -- Local copy
      case 2: {
        // ---- accounted to the local site.
        if (task.getSourceField() != null && task.getTargetField() != null) {
          // ---- record the stats for this session
          target.recordLocalCopy(task.getSourceField());
          // ---- account for the local site.
          LocalSite.getInstance().getStats().recordLocalCopy(task.getSourceField());
          sessions.add(LocalSite.getInstance());
        }
        break;
      }

      // -- FXP transfer.
      case 3: {

        // downloads
        if (task.getSourceField() != null && task.getSourceField().getSite() != null) {
          // ---- record the stats for this session
          target.recordFxpDownload(task.getSourceField());
          Site site = (Site)task.getSourceField().getSite();
          site.getStats().recordFxpDownload(task.getSourceField());
          sessions.add(site);
        }

        // uploads
        if (task.getTargetField() != null && task.getTargetField().getSite() != null) {
          // ---- record the stats for this session
          target.recordFxpUpload(task.getTargetField());
          Site site = (Site)task.getTargetField().getSite();
          site.getStats().recordFxpUpload(task.getTargetField());
          sessions.add(site);
          return;
        }

        break;
      }

      // Kinds other than 0 to 3 are not counted.
      default:
        break;
    }
  }

  /**
  * Flushes everything back to a default state.
  */
  public static void resetSession(QueueTableModel3 model) {
    model.getRemovedHistory().reset();
    model.resetLogCount();
    model.getDisplayItems().clear();
  }

  public static void flushAll() {
    for(Iterator iterator = sessions.iterator(); iterator.hasNext();) {
      BaseSite site = (BaseSite)iterator.next();
      // Only the total of each site's stats is reset.
      site.getStats().getTotal().reset();
    }
    sessions.clear();
  }


  
  /**
   * Creates a TransferStats object which holds the sum of the total stats
   * of all recorded sessions, for counters 0 to 15.
   */
  public static TransferStats buildTotals()
  {
    // ---- a place to hold the totals
    TransferStats stats = new TransferStats();
    // ---- loop through the sessions and add up the numbers.
    for(Iterator iterator = sessions.iterator(); iterator.hasNext();)
    {
      // ---- get a BaseSite (site) from the list
      BaseSite site = (BaseSite)iterator.next();
      // TOTAL is 16, so counters 0 to 15 are summed; counters 16 and 17, which hold the totals,
      // are left out.
      for(int i = 0; i < TransferStats.TOTAL; i ++)
      {
        stats.addCount(i, site.getStats().getTotal().getCount(i));
      }
    }
    return stats;
  }
}
