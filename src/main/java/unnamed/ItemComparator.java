package unnamed;

import java.util.Comparator;

/**
 * Comparator for SyncAction items.
 */
final class ItemComparator
    implements Comparator {

  private SyncListModel model;

  public ItemComparator(SyncListModel model) {
    this.model = model;
  }

  /**
   * Compares the items e1 and e2 for order.
   * @param e1
   *   The first item.
   * @param e2
   *   The second item.
   * @return
   *   0 if both items are null, 1 if only e1 is null, -1 if only e2 is null,
   *   otherwise the result of comparing their paths.
   */
  public final int compare(Object e1, Object e2) {

    // Null items sort after all others. Non-null items are ordered by parent directory, then
    // directories before files, then by full path.
    if (e1 == null) {
      return e2 == null ? 0 : 1;
    }
    if (e2 == null) {
      return -1;
    }
    else {

      SyncAction p1 = (SyncAction) e1;
      SyncAction p2 = (SyncAction) e2;

      return this.model.compareItems(p1, p2, true);

    }
  }
}
