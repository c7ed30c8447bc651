/*
 * Menu action whose handler calls the static MainFrame.copyQueueStatus. The same translated string
 * is passed as both the first and third BaseAction arguments.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ShowThreadWorkersAction extends BaseAction
{
    private MainFrame frame;
    
    protected ShowThreadWorkersAction(MainFrame mainframe)
    {
        super(StringUtil.tran("Show Thread Workers"), null, StringUtil.tran("Show Thread Workers"), null, "show_thread_workers");
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        MainFrame.copyQueueStatus();
    }
}
