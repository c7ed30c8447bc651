package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timestamps for the transfer log and generated names, and parsing of the ISO-8601 date metadata.
 */
public final class DateFormatter {

	private DateFormatter() {
	}

	/** Local date and time, e.g. 2012-03-20 17:03:43. */
	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** Parses an ISO-8601 date-time (the original-file-date metadata of an object). */
	public static Date parse(String text) throws ParseException {
		return DateParser.parse(text);
	}
}
