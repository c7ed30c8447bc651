/*
 * Turns a left click on the owner's table into a call to updateRowAction for that row, but only
 * when the click lands in column 3.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class TableClickListener
    extends MouseAdapter {

  private SyncDialog owner;

  public TableClickListener(SyncDialog owner) {
    super();
    this.owner = owner;
  }

  public final void mouseClicked(MouseEvent ev) {

    if (SwingUtilities.isLeftMouseButton(ev)) {

      // The mouse button has been released on an object
      int Row = this.owner.table.rowAtPoint(ev.getPoint());
      // rowAtPoint returns -1 where no row is hit, so such clicks are ignored.
      if (Row >= 0) {
        int Column = this.owner.table.columnAtPoint(ev.getPoint());
        if (Column == 3) {
          this.owner.updateRowAction(Row);
        }
      }
    }
  }
}
