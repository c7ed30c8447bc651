/*
 * Menu action gated on AppContext's proVersion flag. Without the flag, the label starts with
 * StringUtil.PRO_PREFIX and isEnabled returns false. When fired, it calls
 * MainFrame.showSyncDialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SynchronizeDirectoriesAction extends BaseAction
{
    private MainFrame frame;
    
    protected SynchronizeDirectoriesAction(MainFrame mainframe)
    {
        super((new StringBuilder()).append(!AppContext.getInstance().proVersion ? StringUtil.PRO_PREFIX : "").append(StringUtil.tran("Synchronize Directories")).append("...").toString(), null, null, null, "synchronize_directories");
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        MainFrame.showSyncDialog();
    }

    /**
     * Read on every call, so enablement follows the current flag even though the label was fixed
     * in the constructor.
     */
    public final boolean isEnabled()
    {
        return AppContext.getInstance().proVersion;
    }
}
