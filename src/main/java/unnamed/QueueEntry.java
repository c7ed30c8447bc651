/*
 * Groups four package-visible fields, all null until other code assigns them.
 */
package unnamed;

public final class QueueEntry {

	RepeatSchedule source;
	String location;
	RemoteFile info;
	RangeSpec handler;

	public QueueEntry() {
		this.source = null;
		this.location = null;
		this.info = null;
		this.handler = null;
	}

}
