/*
 * Wraps a caller-supplied List as a Swing list model: sorts it once, then appends or removes
 * entries in place and fires the matching interval events so attached JLists repaint.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

final
class ExtensionListModel extends AbstractListModel
{
    private List items = null;

    public ExtensionListModel( ExtensionListPanel owner, List items )
    {
        // Sorts the caller's own list in place, so elements must be mutually comparable; items
        // added later go at the end unsorted.
        Collections.sort(items);
        this.items = items;

    }

    public Object getElementAt(int index)
    {
        return items.get(index);
    }

    public void addItem(Object item)
    {
                  items.add(item);
        this.fireIntervalAdded(this, items.size() - 1, items.size() - 1);
    }

    public void removeItem(int index)
    {
        if (index < items.size())
        {
            items.remove(index);
             this.fireIntervalRemoved(this, index, index);
        }
    }

    public int getSize()
    {
        return items.size();
    }

}
