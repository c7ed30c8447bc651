package unnamed;

import java.util.Date;

/**
 * Something with a date, ordered newest first by {@link DateComparator}.
 */
public class DatedEntry {
	public Date date;

	public DatedEntry(Date date) {
		this.date = date;
	}
}
