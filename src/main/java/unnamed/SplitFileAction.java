/*
 * Menu action gated on AppContext's proVersion flag. Without the flag, the label gets
 * StringUtil.PRO_PREFIX and isEnabled returns false. When fired, it calls MainFrame.showSyncPanel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SplitFileAction extends BaseAction
{
    private MainFrame frame;
    
    protected SplitFileAction(MainFrame mainframe)
    {
        super((new StringBuilder()).append(!AppContext.getInstance().proVersion ? StringUtil.PRO_PREFIX : "").append(StringUtil.tran("Split File")).append("...").toString(), null, null, null, "split");
        frame = mainframe;
    }

    /**
     * Enablement is read from AppContext on every call, but the label prefix is fixed at
     * construction.
     */
    public final boolean isEnabled()
    {
        return AppContext.getInstance().proVersion;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        MainFrame.showSyncPanel();
    }
}
