package unnamed;

public final class QueueEntry {

	SegmentSpec source;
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
