package unnamed;

public final class QueueEntry {

	RepeatSchedule source;
	String destination;
	RemoteFile metadata;
	RangeSpec range;

	public QueueEntry() {
		this.source = null;
		this.destination = null;
		this.metadata = null;
		this.range = null;
	}

}
