/*
 * Check-box menu action that passes the item's checked state to MainFrame.showSpeedMonitor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class SpeedMonitorAction extends BaseAction
{
    private MainFrame frame;
    
    protected SpeedMonitorAction(MainFrame mainframe)
    {
        super(StringUtil.tran("Speed"), null, null, null, "speed_monitor");
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        frame.showSpeedMonitor(((JCheckBoxMenuItem)actionevent.getSource()).isSelected());
    }
}
