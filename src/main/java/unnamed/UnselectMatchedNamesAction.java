/*
 * Menu action gated on AppContext's proVersion flag. Without the flag, the label starts with
 * StringUtil.PRO_PREFIX and isEnabled returns false. When fired, it calls
 * MainFrame.selectCommonFiles with false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class UnselectMatchedNamesAction extends BaseAction
{
    private MainFrame frame;
    
    protected UnselectMatchedNamesAction(MainFrame mainframe)
    {
        super((new StringBuilder()).append(!AppContext.getInstance().proVersion ? StringUtil.PRO_PREFIX : "").append(StringUtil.tran("Unselect Matched Names")).toString(), null, null, null, "unselect_matched_names");
        frame = mainframe;
    }

    /**
     * Read on every call, unlike the label prefix, which is set once in the constructor.
     */
    public final boolean isEnabled()
    {
        return AppContext.getInstance().proVersion;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        MainFrame.selectCommonFiles(false);
    }
}
