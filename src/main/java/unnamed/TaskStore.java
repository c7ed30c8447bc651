/*
 * Registry of task groups keyed by Integer id, which hands out ids and tracks how many members of
 * each group remain. Groups are created with a member count, their transfer tasks are stamped with
 * the group id, and removeTask counts members down until the group is dropped. Dependencies
 * between groups are recorded by id and checked by hasPendingDependency, which also removes
 * finished groups. Mutating methods are synchronized on the store; findTask relies on Hashtable's
 * own locking.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

//======================================================================
public final class TaskStore
	extends DefaultTableModel
{
	/**
	 * Live groups by id; getProgress and the cell renderer read it through findTask.
	 */
	Hashtable tasksById = new Hashtable();
	
	/**
	 * Next id to hand out; kept above every id registered or created.
	 */
	private int nextId = 0;
	
	/**
	 * Maps an id that clashed during registration to the new id it was given.
	 */
	Hashtable idByKey = new Hashtable();
	
	//-------------------------------------------------------------------
	public final synchronized void register( TaskGroup task )
	{
		// Groups without an id are rejected with only a console message.
		if( task.getTaskId() == null )
		{
			System.out.println( "Error task item" );
			return;
		}
		
		// A clashing id is replaced; e.g. with nextId 8, registering id 2 while 2 is taken gives
		// id 8, records 2 to 8, and sets nextId to 9.
		if( tasksById.containsKey(task.getTaskId()) )
		{
			Integer iii = new Integer( nextId );
			nextId ++;
			idByKey.put( task.getTaskId(), iii );
			
			task.setTaskId( iii );
		}
		else
		{
			// Otherwise the id is kept and nextId moves past it; e.g. registering 7 with nextId 3
			// sets nextId to 8.
			if( task.getTaskId().intValue() >= nextId )
				nextId = task.getTaskId().intValue()+1;
		}

		tasksById.put( task.getTaskId(), task );
	}
	
	//-------------------------------------------------------------------
	public final TaskGroup findTask( Integer groupId )
	{
		if( groupId == null )
			return null;
	
		return (TaskGroup)tasksById.get( groupId );
	}
	
	//--------------------------------------------------------
	public final synchronized TaskGroup createSingleTask( TransferTask task, Integer dependTaskId )
	{
		ArrayList taskList = new ArrayList();
		taskList.add( task );
		
		return createTask( taskList, dependTaskId );
	}
	
	//-------------------------------------------------------------------
	public final synchronized TaskGroup createTask( List taskList, Integer dependTaskId )
	{
		if( taskList == null )
			return null;
		
		TaskGroup task = new TaskGroup();
		
		// Both counters start at the list size; an empty list gives a group with nothing to
		// finish.
		task.remaining = taskList.size();
		task.total = taskList.size();
		
		task.setTaskId( new Integer(nextId) );
		nextId ++;
				
		for( int i = 0; i < taskList.size(); i ++ )
		{
			TransferTask item = (TransferTask)taskList.get(i);
			// Every member is stamped with the new id so removeTask can find the group later.
			item.setTaskId( task.getTaskId() );
		}
		
		if( dependTaskId != null )
			task.dependencies.add(dependTaskId);
			
		tasksById.put( task.getTaskId(), task );
		
		return task;
	}
	
	//-------------------------------------------------------------------
	public final synchronized void removeTask( TransferTask item )
	{
		if( item != null
			&& item.getTaskId() != null )
		{
			TaskGroup task = (TaskGroup)tasksById.get( item.getTaskId() );
			
			// Tasks without a group id are ignored, but an id with no group throws.
			if( task == null )
			{
				throw new RuntimeException( "Error! Task not found!" );
			}
				
			task.remaining --;
				
			// At zero the group is dropped, so findTask then returns null for it.
			if( task.remaining <= 0 )
				tasksById.remove( item.getTaskId() );
		}
	}
	
	//-------------------------------------------------------------------
	public final synchronized void addDependency( Integer targetId, Integer dependId )
	{
		if( dependId == null )
			return;
		
		TaskGroup targetTask = (TaskGroup)tasksById.get( targetId );
			
		if( targetTask == null )
			throw new RuntimeException( "Error! Task not found!" );

		// Duplicate dependency ids are not added twice.
		if( !targetTask.dependencies.contains(dependId) )
			targetTask.dependencies.add( dependId );
	}
	
	//-------------------------------------------------------------------
	// Drops finished or unknown dependencies from the front of the list and
	// tells whether an unfinished one remains.
	public final synchronized boolean hasPendingDependency( Integer targetId )
	{
		TaskGroup targetTask = (TaskGroup)tasksById.get( targetId );

		if( targetTask == null )
			throw new RuntimeException( "Error! Task not found!" );

		while( targetTask.dependencies.size() > 0 )
		{
			Integer id = (Integer)targetTask.dependencies.get( 0 );
			TaskGroup dependTask = (TaskGroup)tasksById.get( id );
			
			if( dependTask == null )
			{
				targetTask.dependencies.remove(0);
				continue;
			}
			
			if( dependTask.remaining > 0 )
				return true;
			
			// A finished dependency is removed from the store as well as from the list, which is
			// why TaskGroup.getProgress falls back to its last total.
			tasksById.remove( dependTask.getTaskId() );
			targetTask.dependencies.remove(0);
		}
		
		return false;
	}
	
	//-------------------------------------------------------------------
	public final synchronized String toString()
	{
		// Each line reads "id(dep, dep): remaining", separated by the platform line separator with
		// none at the end; order follows the Hashtable's iteration order.
		StringBuffer sb = new StringBuffer();
		
		String ls = System.getProperty( "line.separator" );

		Iterator myEnum = tasksById.values().iterator();
		
		while( myEnum.hasNext() )
		{
			TaskGroup item = (TaskGroup)myEnum.next();
			
			{
				sb.append( item.getTaskId() );
				sb.append( "(" );
				for( int j = 0; j < item.dependencies.size(); j++ )
				{
					sb.append( item.dependencies.get(j) );
					if( j < item.dependencies.size()-1 )
						sb.append(", ");
				}
					
				sb.append( ")" );
		    }
				
			sb.append( ": " );
			sb.append( item.remaining );
			
			if( myEnum.hasNext() )
				sb.append( ls );
		}
		
		return sb.toString();
	}
}
