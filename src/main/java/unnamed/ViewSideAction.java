/*
 * Menu action, built once per side, that opens the left or right file of the selected table row
 * through the owner's openItemSide.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Opens the left or right file of the selected sync item.
 */
public final class ViewSideAction
    extends BaseAction {

  /** Whether the left side is shown. */
  private boolean left = false;

  private SyncDialog owner;

  protected ViewSideAction(SyncDialog owner, boolean left) {
    super(StringUtil.tran("View") + " " +
          (left ? StringUtil.tran("Left") :
           StringUtil.tran("Right")), null, null, null,
          left ? "view_left" : "view_right");
    this.owner = owner;

    this.left = left;
  }

  public final void actionPerformed(ActionEvent event) {
    Object v;
    int Row = 0;
    // With no row selected, getSelectedRow returns -1 and the action does nothing.
    if ( (Row = this.owner.table.getSelectedRow()) < 0) {
      v = null;
    }
    else {

      // Column 0 of the row is cast to the row's SyncAction.
      v = this.owner.table.getValueAt(Row, 0);

      SyncAction syncAction1 = (SyncAction) v;
      this.owner.openItemSide(syncAction1, this.left);

    }
  }
}
