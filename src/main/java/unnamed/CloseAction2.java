/*
 * An action labelled with the translated "Close" text that disposes the PermissionDialog it was
 * built with when performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CloseAction2 extends BaseAction {
    private PermissionDialog dialog;

    protected CloseAction2(PermissionDialog dialog) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.dispose();
    }
}
