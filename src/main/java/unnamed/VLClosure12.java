package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

final class VLClosure12 extends ComponentAdapter {
    private SyncDialog owner;

    VLClosure12(SyncDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void componentResized(ComponentEvent event) {
        JScrollPane scrollPane;
        scrollPane = (JScrollPane)event.getComponent();
        SyncDialog.access$900(owner, scrollPane.getViewport().getSize().width);
        scrollPane.removeComponentListener(this);
    }
}
