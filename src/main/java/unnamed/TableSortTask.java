/*
 * Sort job for the queue table that sorts the model's item list with a given comparator while
 * holding the list's lock, then signals a full data change and reselects the active rows.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;

//======================================================================
final class TableSortTask
	implements Runnable
{
	private boolean active;
	
	private Comparator comparator;
	private QueueTableModel3 model;
	
	//-------------------------------------------------------------------
	TableSortTask( QueueTableModel3 model, Comparator comparator, long start )
	{
		this.model = model;
		this.active = true;
		
		this.comparator = null;
		this.comparator = comparator;
    }
    
	//-------------------------------------------------------------------
	public final void run()
	{
		if( model.items != null
			&& active )
		{
			// Locks on the list itself, so other code that syncs on model.items cannot see it half
			// sorted.
			synchronized ( model.items )
			{
				Collections.sort( model.items, comparator );
			}
			
			// Notification and reselection happen outside the lock, after the order is final.
			model.fireTableDataChanged();
			
			model.selectActiveRows();
		}
	}
}
