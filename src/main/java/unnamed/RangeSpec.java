package unnamed;

/**
 * An inclusive byte range of a file ("start-end"), used by segmented downloads and
 * Glacier range retrievals. Stored in the queue file as its spec string.
 */
public final class RangeSpec {

	public long start;
	public long end;

	public RangeSpec(long start, long end) {
		if (start < 0 || end < start) {
			throw new IllegalArgumentException("Invalid range: " + start + "-" + end);
		}
		this.start = start;
		this.end = end;
	}

	/**
	 * @param spec "start-end", as written by toSpecString
	 */
	public RangeSpec(String spec) {
		if (spec == null) {
			throw new IllegalArgumentException("Range is null");
		}
		int dash = spec.indexOf('-');
		if (dash <= 0) {
			throw new IllegalArgumentException("Invalid range: " + spec);
		}
		try {
			this.start = Long.parseLong(spec.substring(0, dash).trim());
			this.end = Long.parseLong(spec.substring(dash + 1).trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid range: " + spec);
		}
		if (start < 0 || end < start) {
			throw new IllegalArgumentException("Invalid range: " + spec);
		}
	}

	public long getLength() {
		return end - start + 1;
	}

	public long getSize() {
		return getLength();
	}

	/** The range in the "start-end" form Glacier's retrieval jobs take. */
	public String getRange() {
		return start + "-" + end;
	}

	public String toSpecString() {
		return start + "-" + end;
	}

	public String toString() {
		return toSpecString();
	}
}
