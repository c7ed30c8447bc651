package unnamed;

import java.util.Comparator;

//======================================================================
final class IndexComparator
	implements Comparator
{
	IndexComparator( QueueTableModel3 model )
	{
	}
	
	//-------------------------------------------------------------------
	public final int compare( Object o1, Object o2 )
	{
		if( o1 == null && o2 != null )
			return -1;
		else if( o1 != null && o2 == null )
			return +1;
		else if( o1 == null && o2 == null )
			return 0;
			
		// Non-null arguments are cast directly, so anything other than ThreadItem throws
		// ClassCastException out of the sort.
		ThreadItem item1 = (ThreadItem)o1;
		ThreadItem item2 = (ThreadItem)o2;
		
		// Subtracting is safe for non-negative row indexes, e.g. rows 2 and 5 give -3, so row 2
		// sorts first.
		return item1.rowIndex-item2.rowIndex;
	}
}
