/*
 * Ends any cell edit in the owner's file table when focus leaves for good; temporary focus losses
 * are ignored, so the edit stays open.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLossHandler extends FocusAdapter {
    private RemoteDirectoryPanel panel;

    FocusLossHandler(final RemoteDirectoryPanel owner) {
        super();
        panel = owner;
    }

    @Override
    public final void focusLost(final FocusEvent focusevent) {
        if (!focusevent.isTemporary()) {
            panel.stopEditing();
        }
    }
}
