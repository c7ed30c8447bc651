/*
 * Action that calls MainFrame.showCombineDialog(). Its label carries StringUtil.PRO_PREFIX when
 * the context is not registered at construction, and isEnabled reads the registered flag on each
 * call, so the enabled state follows later changes while the label does not.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CombineFilesAction extends BaseAction {
    private MainFrame owner = null;

    protected CombineFilesAction(final MainFrame app) {
        super((AppContext.getInstance().registered ? "" : StringUtil.PRO_PREFIX) +
                StringUtil.tran("Combine Files") + "...",
                null, null, null, "combine");
        owner = app;
    }

    public final boolean isEnabled() {
        return AppContext.getInstance().registered;
    }

    public final void actionPerformed(final ActionEvent e) {
        MainFrame.showCombineDialog();
    }
}
