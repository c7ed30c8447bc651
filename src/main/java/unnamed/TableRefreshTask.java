/*
 * Refresh job that, while still active, tells the queue table that its whole data set changed and
 * then restores the selection of active rows.
 */
package unnamed;

//======================================================================
final class TableRefreshTask
	implements Runnable
{
	/**
	 * Left open to other classes in the package so a queued refresh can be switched off before it
	 * runs.
	 */
	boolean active;
	
	private QueueTableModel3 model;
	
	//-------------------------------------------------------------------
	TableRefreshTask( QueueTableModel3 model, long start )
	{
		this.model = model;
		this.active = true;
    }
    
	//-------------------------------------------------------------------
	public final void run()
	{
		if( active )
		{
			// Firing a full data change clears the table's selection, so selectActiveRows must
			// come afterwards.
			model.fireTableDataChanged();
			
			model.selectActiveRows();
		}
	}
}
