/*
 * Menu action that calls the frame's setMasterPassword when fired. The ellipsis is appended after
 * translation, so the translated text itself carries none.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SetMasterPasswordAction extends BaseAction
{
    private MainFrame frame;
    
    protected SetMasterPasswordAction(MainFrame mainframe)
    {
        super((new StringBuilder()).append(StringUtil.tran("Set Master Password")).append("...").toString(), null, null, null, "set_master_password");
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        frame.setMasterPassword();
    }
}
