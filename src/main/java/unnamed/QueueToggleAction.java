/*
 * Check-box menu action that passes the item's checked state, with true as a second argument, to
 * MainFrame.setLogVisible.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class QueueToggleAction extends BaseAction
{
    private MainFrame frame;

    protected QueueToggleAction(MainFrame mainframe)
    {
        super(StringUtil.tran("Queue"), null, null, null, "view_queue_panel");
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        frame.setLogVisible(((JCheckBoxMenuItem)actionevent.getSource()).isSelected(), true);
    }
}
