/*
 * Holds the repeat settings of a scheduled transfer and builds the next run of such a transfer.
 * nextRepeatTask checks the original task's schedule, creates a type-2 task with the same fields,
 * options and limiters, and gives it a fresh schedule. The new schedule's start time is the
 * original start advanced by whole intervals until it reaches the given threshold.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

//======================================================================
/// Repeat settings of a scheduled transfer.
///
public final class RepeatSchedule
{
	///
	///  the schedule task is enabled or not
	///
	boolean enabled = false;

	// UTC time
	long startTime = -1;
	
	/**
	 * Number of units between runs; -1 means unset, and nextRepeatTask rejects anything not above
	 * zero.
	 */
	int interval = -1;
	/**
	 * Unit code read by nextRepeatTask: -1 minutes, 0 hours, 1 days (the default), 2 weeks, 3
	 * months, 4 years.
	 */
	int intervalType = 1;
	
	//-------------------------------------------------------------------
	public static TransferTask nextRepeatTask( TransferTask task, long minInterval )
	{
		RepeatSchedule s1 = task.getSegment();

		// On either failed check the error message goes onto the original task and null is
		// returned, so callers must test for null.
		if( !s1.enabled )
		{
			task.setErrorMessage( "Schedule repeat is not enabled" );
			return null;
		}
		else if( task.getSegment().interval <= 0 )
		{
		    task.setErrorMessage( "Schedule interval should be larger than 0" );
		    return null;
		}
			
		// The follow-up task is built before the interval type is validated; on a bad type it is
		// simply discarded and null is returned.
		TransferTask nextTask = TransferTask.createTask( (short) 2,
							task.getSourceField(),
							task.getTargetField(),
							0L,
							task.toOptionString() );

		nextTask.setSourceLimiter( task.getSourceLimiter() );
		nextTask.setTargetLimiter( task.getTargetLimiter() );
	
		RepeatSchedule s2 = new RepeatSchedule();
		nextTask.setSegment( s2 );
					
		int schedKind = -1;
		Calendar cal = new GregorianCalendar();
	
		cal.setTime( new Date( task.getSegment().startTime ) );
	
		switch( task.getSegment().intervalType )
		{
		case -1:
			schedKind = Calendar.MINUTE;
	    	break;
		case 0:
	    	schedKind = Calendar.HOUR;
			break;
		case 1:
	    	schedKind = Calendar.DAY_OF_MONTH;
			break;
		case 2:
			schedKind = Calendar.WEEK_OF_YEAR;
			break;
		case 3:
			schedKind = Calendar.MONTH;
			break;
		case 4:
			schedKind = Calendar.YEAR;
			break;
		default:
			task.setErrorMessage( "Schedule interval type is wrong" );
		    return null;
		}
	
		// Terminates because interval is above zero; e.g. start 10:00, two hours, threshold 13:30
		// steps 10:00, 12:00, 14:00 and stops at 14:00.
		while( true )
		{
			// A start that already meets the threshold is kept unchanged, so an up-to-date
			// schedule is copied as-is.
			if( cal.getTimeInMillis() >= minInterval )
				break;
			else
				cal.add( schedKind, task.getSegment().interval );
		}
		
		s2.startTime = cal.getTimeInMillis();
		s2.enabled = task.getSegment().enabled;
		s2.interval = task.getSegment().interval;
		s2.intervalType = task.getSegment().intervalType;
	
		return nextTask;
	}
}
