/*
 * Menu action that calls the static MainFrame.startHttpServer with true when fired. The
 * constructor passes only translated strings to BaseAction and keeps no frame reference.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CheckForUpdateAction extends BaseAction
{

    protected CheckForUpdateAction(MainFrame mainframe)
    {
        super(StringUtil.tran("Check for Update"), null, StringUtil.tran("Check for CrossFTPs update"), null, "update");
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        MainFrame.startHttpServer(true);
    }
}
