/*
 * Orders transfer tasks for the queue table by the clicked column, with a flag to reverse the
 * order. Each supported column compares one task property: state, transfer kind, source path,
 * target path, description, progress or source size. Null entries always sort last in either
 * direction, and columns without a rule compare as equal.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

//======================================================================
final class TaskColumnComparator
	implements Comparator
{
	private int column;
	private boolean ascending;
	/**
	 * Locale-sensitive collator used for the source path and description columns.
	 */
	private Collator collator;
	/**
	 * Needed because progress values are computed through the table model.
	 */
	private QueueTableModel3 model;
	
	//-------------------------------------------------------------------
	TaskColumnComparator( QueueTableModel3 model,
						  int column,
						  boolean ascending )
	{
		this.model = model;
		this.column = 0;
		this.ascending = true;
		this.collator = Collator.getInstance();
		
		this.column = column;
		this.ascending = ascending;
	}
	
	//-------------------------------------------------------------------
	public final int compare( Object o1, Object o2 )
	{
		// Null handling sits outside the ascending flag, so nulls stay at the end in both
		// directions.
		if ( o1 == null
			&& o2 == null )
			return 0;
		else if ( o1 == null )
			return 1;
		else if ( o2 == null )
			return -1;

		TransferTask item1 = (TransferTask)o1;
		TransferTask item2 = (TransferTask)o2;
			
		int cur = 0;
		
		switch( column )
		{
		case 0:
			// Negated, so an ascending sort puts higher state codes first; e.g. states 4 and 1
			// give compareInts 1, negated to -1, so 4 sorts first.
			cur = -compareInts( item1.getState(), item2.getState() );
				
			if( ascending == false )
				cur = -cur;
		
			break;
		case 2:
			// Requires both tasks to have a source field, or a NullPointerException escapes the
			// sort.
			cur = collator.compare( item1.getSourceField().getPath(), item2.getSourceField().getPath() );
				
			if( !ascending )
				cur = -cur;
			
			break;
		case 1:
			cur = compareInts( item1.getTransferKind(), item2.getTransferKind() );
			
			if( !ascending )
				cur = -cur;
				
			break;
		case 9:
			// Plain String.compareTo orders target paths by UTF-16 code units, so unlike the
			// collator columns it is case-sensitive.
			cur = item1.getTargetField().getPath().compareTo(
							  	item2.getTargetField().getPath() );
					
			if ( !ascending )
				cur = -cur;
				
			break;
		case 10:
			cur = collator.compare( item1.describe(), item2.describe() );
					
			if ( !ascending )
				cur = -cur;
			
			break;
		case 4:
			double p1 = item1.getProgress( model );
			double p2 = item2.getProgress( model );
	
			cur =  ( p1 > p2 ) ? 1 : ( ( p1 == p2 ) ? 0 : -1 );
				
			if ( !ascending )
				cur = -cur;
			
			break;
		case 3:
			// Uses the source field's own size rather than the model-based size that the size
			// column displays.
			long lo1 = item1.getSourceField().getSize();
			long lo2 = item2.getSourceField().getSize();
				
			cur =  ( lo1 > lo2 ) ? 1 : ( ( lo1 == lo2 ) ? 0 : -1 );
				
			if ( !ascending )
				cur = -cur;
			
			break;
		// Other columns return 0; Collections.sort is stable, so rows keep their current order.
		default:
		}
			
		return cur;
	}
	
	//-------------------------------------------------------------------
	private static int compareInts( int a, int b )
	{
		if( a > b )
			return 1;
		else if( a == b )
			return 0;
		else
			return -1;
	}
}
