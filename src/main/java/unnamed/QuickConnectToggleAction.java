/*
 * Check-box menu action that passes the menu item's checked state to MainFrame.setToolBarVisible
 * whenever it is toggled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class QuickConnectToggleAction extends BaseAction
{
    private MainFrame frame;
    
    protected QuickConnectToggleAction(MainFrame mainframe)
    {
        super(StringUtil.tran("Quick Connect"), null, StringUtil.tran("View Quick Connect Toolbar"), null, "view_quick_connect_bar");
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // The cast requires the event source to be a JCheckBoxMenuItem.
        frame.setToolBarVisible(((JCheckBoxMenuItem)actionevent.getSource()).isSelected());
    }
}
