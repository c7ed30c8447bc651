/*
 * Responds to a tab switch by making the selected FilePanel the active panel. It registers the
 * panel as a remote panel when isFinished is true and removes it otherwise, then activates the
 * panel and focuses its file table.
 */
package unnamed;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TabChangeListener
    implements ChangeListener
{

    protected TabChangeListener(MainFrame mainframe)
    {
    }

    public final void stateChanged(ChangeEvent changeevent)
    {
        JTabbedPane jtabbedpane = (JTabbedPane)changeevent.getSource();
        FilePanel filepanel;
        // With no tab selected, for example in an empty pane, nothing happens. The cast assumes
        // every tab component is a FilePanel.
        if((filepanel = (FilePanel)jtabbedpane.getSelectedComponent()) == null)
            return;
        // Reselecting the already active panel is ignored, so the steps below run only on a real
        // switch.
        if(filepanel == AppContext.getInstance().getActivePanel())
            return;
        if(filepanel.isFinished())
            AppContext.getInstance().addRemotePanel(filepanel);
        else
            AppContext.getInstance().removeRemotePanel(filepanel);
        AppContext.getInstance().setActivePanel(filepanel);
        filepanel.activatePane();
        // fileTable may be null, so focus is requested only when the table exists.
        if(filepanel.fileTable != null)
            filepanel.fileTable.requestFocus();
    }
}
