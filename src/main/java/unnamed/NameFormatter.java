package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Application-wide helper for dated names: the clock, date-stamped file names, the newest-first
 * order of dated files (report logs), and the entry point of the Glacier archive cache.
 */
public final class NameFormatter {

	/** Default stamp of {@link #format}: sortable and valid in file names on every platform. */
	private static final String DEFAULT_PATTERN = "yyyyMMdd-HHmmss";

	private static final NameFormatter instance = new NameFormatter();

	/** Newest file first; equal times by name, descending. */
	private static final Comparator<File> NEWEST_FIRST = new Comparator<File>() {
		@Override
		public int compare(File a, File b) {
			long ta = a.lastModified();
			long tb = b.lastModified();
			if (ta != tb) {
				return ta < tb ? 1 : -1;
			}
			return b.getName().compareTo(a.getName());
		}
	};

	private NameFormatter() {
	}

	public static NameFormatter getInstance() {
		return instance;
	}

	/** The Glacier archive cache. */
	public static NameFormatter getCache() {
		return instance;
	}

	/** The order used for lists of dated files. */
	public static NameFormatter getSorter() {
		return instance;
	}

	public Comparator<File> getComparator() {
		return NEWEST_FIRST;
	}

	/** The current time. */
	public Date now() {
		return new Date();
	}

	/**
	 * Builds a file name from a base name, a date stamp and a suffix, e.g. ("vault", ".csv", date, null)
	 * gives "vault_20120320-170343.csv".
	 *
	 * @param pattern a SimpleDateFormat pattern for the stamp, or null for the default
	 */
	public static String format(String name, String suffix, Date date, String pattern) {
		String stamp = new SimpleDateFormat(pattern != null ? pattern : DEFAULT_PATTERN).format(date);
		return name + "_" + stamp + (suffix != null ? suffix : "");
	}
}
