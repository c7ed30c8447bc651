/*
 * Runs the same row search as the search button when Enter is pressed, calling
 * SyncDialog.selectNextMatchingRow; other keys and the release and typed events are ignored.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class SyncSearchKeyListener implements KeyListener {
    private SyncDialog owner;

    SyncSearchKeyListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void keyPressed(KeyEvent event) {
        // 10 is KeyEvent.VK_ENTER; no event is passed on, so the handler must accept null.
        if (event.getKeyCode() == 10) {
        SyncDialog.selectNextMatchingRow(owner, null);
        }

    }

    public final void keyReleased(KeyEvent event) {
    }

    public final void keyTyped(KeyEvent event) {
    }
}
