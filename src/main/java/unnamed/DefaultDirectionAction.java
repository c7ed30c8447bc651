/*
 * A BaseAction labelled with the translated "Default Direction" text and no icon; when triggered,
 * it passes byte code 5 to applyActionToSelection on its owning SyncDialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class DefaultDirectionAction extends BaseAction {
    private SyncDialog owner;

    protected DefaultDirectionAction(SyncDialog owner) {
        super(StringUtil.tran("Default Direction"), null, null, null, "default_direction");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.applyActionToSelection((byte) 5);
    }
}
