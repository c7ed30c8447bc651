/*
 * Opens the owner's popup menu where the mouse is, focusing its table first, whenever a press or
 * release is the popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMouseListener2
    extends MouseAdapter {

    private SyncDialog owner;

    PopupMouseListener2(SyncDialog owner) {
      super();
      this.owner = owner;
    }

    public final void mousePressed(MouseEvent e) {
      showPopupIfTriggered(e);
    }

    public final void mouseReleased(MouseEvent e) {
      showPopupIfTriggered(e);
    }


    /**
     * Both press and release are checked, since platforms differ on which of them reports the
     * trigger.
     */
    private void showPopupIfTriggered(MouseEvent event) {

      if (event.isPopupTrigger()) {
        owner.table.requestFocus();

        owner.popupMenu.show(event.getComponent(), event.getX(), event.getY());
      }
    }


  }
