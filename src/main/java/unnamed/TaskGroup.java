/*
 * Groups transfer tasks under one id, counting members and remaining members, and lists the ids of
 * groups it depends on. TaskStore fills the counters and decrements remaining as members finish.
 * getProgress combines this group's completed share with its dependencies' counters. applyOptions
 * and toOptionString read and write total, lastTotal, sequential and the dependency ids through
 * short option keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

//=====================================================================
public final class TaskGroup
	extends ReferenceTask
{
	/**
	 * Members not yet finished; TaskStore drops the group when this reaches zero.
	 */
	int remaining;
	int total;
	/**
	 * Last non-zero dependency total seen; it is kept after the dependency groups themselves are
	 * removed.
	 */
	private int lastTotal;
	
	boolean sequential = false;
	/**
	 * Integer ids of groups this one waits for, kept without duplicates and removed from the front
	 * as they finish.
	 */
	List dependencies = new ArrayList();
	
	//-------------------------------------------------------------------
	@Override
	public final double getProgress( QueueTableModel3 model )
	{
		// Dependencies missing from the store are skipped; TaskStore removes finished ones, so
		// they stop counting here.
		int totalOfConsumed = 0;
		int totalOfProduced = 0;
		
		for( int i = 0; i < dependencies.size(); i++ )
		{
			Integer taskId = (Integer)dependencies.get( i );
			TaskGroup task = model.getItemStore().findTask( taskId );
			
			if( task != null )
			{
				totalOfConsumed += task.total;
				totalOfProduced += task.total-task.remaining;
			}
		}
		
		if( totalOfConsumed > 0 )
			lastTotal = totalOfConsumed;
		else
		{
			// When no dependency remains, the last known total is counted as fully produced, so
			// progress does not drop back after dependencies finish.
			if( lastTotal > 0 )
			{
				totalOfConsumed = lastTotal;
				totalOfProduced = lastTotal;
			}
		}
		
		// E.g. a dependency with total 4 and remaining 1, and this group with total 2 and
		// remaining 2, gives (3 + 0) / (4 + 2) = 0.5; with all totals zero the division gives NaN.
		return (double)( totalOfProduced + ( total-remaining ) )/( totalOfConsumed+total );
	}
	
	//-------------------------------------------------------------------
	@Override
	public final void applyOptions( HashMap map )
	{
		super.applyOptions( map );
		
		// Missing or unparseable values fall back to 0 and false; remaining is not read from the
		// map.
		total = EmailUtil.parseInt( (String)map.get("ttn"), 0 );
		lastTotal = EmailUtil.parseInt( (String)map.get("tcn"), 0 );
		sequential = EmailUtil.parseBoolean( (String)map.get("tsd"), false );
		
		if( map.containsKey( "tod" ) )
		{
			String dis = (String)map.get( "tod" );
			StringTokenizer st = new StringTokenizer( dis, ";" );
				
			while( st.hasMoreTokens() )
			{
				String taskId = st.nextToken();
				
				int n = EmailUtil.parseInt( taskId, -1 );
				
				// Entries that are negative or do not parse (default -1) are ignored.
				if( n < 0 )
					continue;
				
				Integer iii = new Integer( n );
				
				if( !dependencies.contains(iii) )
					dependencies.add( iii );
				else
					System.out.println( "Already contained the value" );
			}
		}
	}
	
	//-------------------------------------------------------------------------------
	@Override
	public final String toOptionString()
	{
		String ret = "";
		
		ret += super.toOptionString();
		
		// A comma is added only when the parent wrote options, so the string never starts with a
		// separator.
		if( ret.length() > 0 )
			ret += ",";
		
		ret += "to=T";
	
		// Zero or false values are left out, and applyOptions reads them back as its defaults;
		// e.g. total 3 with dependencies 5 and 7 writes "to=T,ttn=3,tod=5;7".
		if( total > 0 )
		{
			ret += ",";
			ret += "ttn="+total;
		}
		
		if( lastTotal > 0 )
		{
			ret += ",";
			ret += "tcn="+lastTotal;
		}
		
		if( sequential )
		{
			ret += ",";
			ret += "tsd=T";
		}
	
		if( dependencies.size() > 0 )
		{
			if( ret.length() > 0 )
				ret += ",";
		
			ret += "tod=";
			
			for( int i = 0; i < dependencies.size(); i ++ )
			{
				ret += dependencies.get(i);
				
				if( i < dependencies.size()-1 )
					ret += ";";
			}
		}
		
		return ret;
	}
}
