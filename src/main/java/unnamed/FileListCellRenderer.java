/*
 * Renders each list entry as its name plus an icon, indented by that row's depth in the browser's
 * folder model. Selected cells take the file table's selection colours, so the list and the table
 * highlight alike. One RowIcon holder is reused for every cell instead of allocating one per row.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public final class FileListCellRenderer extends DefaultListCellRenderer
{
    private RowIcon iconHolder;
    private BrowserView browser;

    public FileListCellRenderer(BrowserView browserview)
    {
        browser = browserview;
        iconHolder = new RowIcon(browser);
    }

    public final Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1)
    {
        // The super call resets text, icon and colours, and the lines below overwrite them, so it
        // has to run first.
        super.getListCellRendererComponent(jlist, obj, i, flag, flag1);
        if(flag)
        {
            setForeground(browser.fileTable.getSelectionForeground());
            setBackground(browser.fileTable.getSelectionBackground());
        } else
        {
            setBackground(jlist.getBackground());
            setForeground(jlist.getForeground());
        }
        setFont(jlist.getFont());
        // A null entry shows empty text, and no icon holder or indent is applied.
        if(obj == null)
        {
            setText("");
        } else
        {
            Object obj1;
            if(obj instanceof RemoteFile)
            {
                RemoteFile remotefile;
                setText((remotefile = (RemoteFile)obj).getName());
                // Directories share one static icon, while other files get their icon from the
                // icon provider.
                if(remotefile.isDirectory())
                    obj1 = AppContext.directoryIcon;
                else
                    obj1 = AppContext.getInstance().getIconProvider().getIcon(remotefile);
            } else
            {
                setText(obj.toString());
                obj1 = AppContext.fileIcon;
            }
            // The shared iconHolder is changed for every row. This works because the list paints
            // one cell at a time from the returned component.
            iconHolder.icon = (Icon)obj1;
            // The indent is looked up by row index, so the list and folderModel have to keep the
            // same row order.
            iconHolder.indentLevel = browser.folderModel.getDepth(i);
            setIcon(iconHolder);
        }
        return this;
    }
}
