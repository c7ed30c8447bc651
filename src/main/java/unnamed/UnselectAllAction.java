/*
 * Menu action that calls the static MainFrame.clearSelection when fired. It passes only its
 * translated label and a string key to BaseAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class UnselectAllAction extends BaseAction
{
    private MainFrame frame;
    
    protected UnselectAllAction(MainFrame mainframe)
    {
        super(StringUtil.tran("Unselect All"), null, null, null, "unselect_all");
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        MainFrame.clearSelection();
    }
}
