/*
 * Menu action that flips the command bar's ready flag each time it fires. Without pro mode its
 * label carries the pro prefix and it reports itself disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Toggles whether the command in the command bar is submitted to all tabs.
 */
public final class SubmitToAllTabsAction extends BaseAction {
    
    private CommandBar owner;

    protected SubmitToAllTabsAction(CommandBar owner) {
        super((AppContext.getInstance().proEnabled ? "" : StringUtil.PRO_PREFIX) + StringUtil.tran("Submit to all Tabs"),
                null, null, null, "submit_to_all_tabs");
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.setReady(!owner.isReady());
    }
    
    @Override
    public final boolean isEnabled() {
        return AppContext.getInstance().proEnabled; 
    }
}
