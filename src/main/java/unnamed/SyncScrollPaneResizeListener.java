/*
 * On the first resize of the scroll pane it is attached to, passes the viewport's current width to
 * SyncDialog.widenFirstColumn, then unregisters itself.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

final class SyncScrollPaneResizeListener extends ComponentAdapter {
    private SyncDialog owner;

    SyncScrollPaneResizeListener(SyncDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void componentResized(ComponentEvent event) {
        JScrollPane scrollPane;
        // The cast requires this listener to be registered only on a JScrollPane; any other
        // component throws ClassCastException.
        scrollPane = (JScrollPane)event.getComponent();
        SyncDialog.widenFirstColumn(owner, scrollPane.getViewport().getSize().width);
        // Removing itself makes the column widening happen once, on the first resize; later
        // resizes leave the column alone.
        scrollPane.removeComponentListener(this);
    }
}
