/*
 * Check-box menu action that passes the item's checked state, with true as a second argument, to
 * MainFrame.setQueueVisible.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class LogMessageToggleAction extends BaseAction
{
    private MainFrame frame;

    protected LogMessageToggleAction(MainFrame mainframe)
    {
        super(StringUtil.tran("Log Message"), null, null, null, "view_queue_panel");
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // The cast requires the source to be a JCheckBoxMenuItem.
        frame.setQueueVisible(((JCheckBoxMenuItem)actionevent.getSource()).isSelected(), true);
    }
}
