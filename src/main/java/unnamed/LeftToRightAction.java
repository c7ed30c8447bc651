/*
 * A BaseAction labelled with the translated "Left to Right" text and AppContext.leftToRightIcon;
 * when triggered, it passes byte code 2 to applyActionToSelection on its owning SyncDialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class LeftToRightAction extends BaseAction {
    private SyncDialog owner;

    protected LeftToRightAction(SyncDialog owner) {
        super(StringUtil.tran("Left to Right"), AppContext.leftToRightIcon, null, null, "left_to_right");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.applyActionToSelection((byte) 2);
    }
}
