/*
 * Holds log messages in a growable list and tells list listeners about each change through the
 * inherited fire methods, so a JList showing the model repaints only the rows touched. Inserting,
 * replacing and clearing each report the exact index range they changed.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

final class LogListModel extends AbstractListModel implements ListModel
{
	/**
	 * Starts with no capacity and grows by 1000 slots at a time.
	 */
	private List items = new Vector(0, 1000);
	// ----------------------------------------------------------------------
	LogListModel(ProgressDialog dialog)
	{
	}
	// ----------------------------------------------------------------------
	public final int getSize()
	{
		return items.size();
	}
	// ----------------------------------------------------------------------
	public final Object getElementAt(int index)
	{
		return items.get(index);
	}
	// ----------------------------------------------------------------------
	public final void clear()
	{
		// The size is read before clearing so the removed range covers every former row; for
		// example, 5 rows give the range 0 to 4.
		int size = getSize();
		items.clear();
		fireIntervalRemoved(this, 0, size-1);
	}
	// ----------------------------------------------------------------------
	public final Object setItem(int index, Object item)
	{
		Object obj = items.set(index, item);
		fireContentsChanged(this, index, index);
		return obj;
	}
	// ----------------------------------------------------------------------
	public final void insertItem(int index, Object item)
	{
		items.add(index, item);
		fireIntervalAdded(this, index, index);
	}
	// ----------------------------------------------------------------------
}
