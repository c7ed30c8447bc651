package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class VLClosure22 implements KeyListener {
    private SyncDialog owner;

    VLClosure22(SyncDialog owner) {
        this.owner = owner;
    }

    public final void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == 10) {
        SyncDialog.access$1000(owner, null);
        }

    }

    public final void keyReleased(KeyEvent event) {
    }

    public final void keyTyped(KeyEvent event) {
    }
}
