/*
 * Shows a context menu for the tab under the mouse in one of the frame's tabbed panes. The menu
 * holds the panel's history model, two createTabPanel entries (false and true variants), and two
 * actions that duplicate the panel's directory into this pane or into the other one. mainTabs
 * records whether this pane is the frame's localTabs, and that flag decides which pane the
 * duplicate actions target.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public final class TabPopupHandler extends MouseAdapter
{
    private JTabbedPane tabbedPane;
    private boolean mainTabs;
    private MainFrame frame;

    public TabPopupHandler(MainFrame mainframe, JTabbedPane jtabbedpane)
    {
        tabbedPane = null;
        mainTabs = false;
        frame = mainframe;
        tabbedPane = jtabbedpane;
        if(jtabbedpane == mainframe.localTabs)
            mainTabs = true;
        else
            mainTabs = false;
    }

    /**
     * Checking on both press and release covers platforms that report the popup trigger on either
     * event.
     */
    public final void mousePressed(MouseEvent mouseevent)
    {
        showPopupMenu(mouseevent);
    }

    public final void mouseReleased(MouseEvent mouseevent)
    {
        showPopupMenu(mouseevent);
    }

    private void showPopupMenu(MouseEvent mouseevent)
    {
        if(mouseevent.isPopupTrigger())
        {
            int i;
            // indexAtLocation returns -1 when the point hits no tab. That case, like any index
            // past the tab count, is logged and shows no menu.
            if((i = tabbedPane.indexAtLocation(mouseevent.getX(), mouseevent.getY())) >= tabbedPane.getTabCount() || i < 0)
            {
                MainFrame.log.error("Out of tabbed pane's index");
                return;
            }
            FilePanel filepanel = (FilePanel)tabbedPane.getComponentAt(i);
            JPopupMenu jpopupmenu;
            (jpopupmenu = new JPopupMenu()).add(filepanel.getHistoryModel());
            jpopupmenu.addSeparator();
            // Both new-tab entries reuse the clicked panel's row comparator.
            jpopupmenu.add(frame.createTabPanel(false, mainTabs, null, filepanel.getRowComparator()));
            jpopupmenu.add(frame.createTabPanel(true, mainTabs, null, filepanel.getRowComparator()));
            jpopupmenu.addSeparator();
            // The duplicate actions get mainTabs for this pane and !mainTabs for the other pane.
            // For example, in localTabs the first gets true and the second gets false.
            jpopupmenu.add(frame.createDuplicateTabAction(filepanel.isRemote(), mainTabs, filepanel.getDirectory(), filepanel.getRowComparator()));
            jpopupmenu.add(frame.createDuplicateToOtherPaneAction(filepanel.isRemote(), !mainTabs, filepanel.getDirectory(), filepanel.getRowComparator()));
            jpopupmenu.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
        }
    }
}
