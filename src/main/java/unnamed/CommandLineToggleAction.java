/*
 * Check-box menu action that makes the frame's status bar visibility follow the menu item's
 * checked state each time the item is toggled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import resources.bundle.StringUtil;

public final class CommandLineToggleAction extends BaseAction
{
    private MainFrame frame;
    
    protected CommandLineToggleAction(MainFrame mainframe)
    {
        super(StringUtil.tran("Command Line"), null, StringUtil.tran("View Command Line ToolBar"), null, "view_toolbar_input");
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        // The cast requires the event source to be a JCheckBoxMenuItem; any other source throws
        // ClassCastException.
        frame.setStatusBarVisible(((JCheckBoxMenuItem)actionevent.getSource()).isSelected());
    }
}
