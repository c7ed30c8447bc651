package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.Base64;
import java.util.Date;

/**
 * Date, Base64 and hex helpers for the S3/Glacier metadata and the cache files.
 */
public final class DateParser {

	/** ISO-8601 as written into object metadata (the jets3t form), always UTC. */
	private static final DateTimeFormatter ISO8601 =
		DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

	/** Day stamp, used for the daily transfer report files. */
	private static final String DAY_PATTERN = "uuuu-MM-dd";

	/** Extended form: 2012-03-20T17:03:43[.123][Z|+00:00|+0000]. */
	private static final DateTimeFormatter EXTENDED = lenient("uuuu-MM-dd'T'HH:mm:ss");

	/** Basic form: 20121001T120000[.123][Z|+0000]. */
	private static final DateTimeFormatter BASIC = lenient("uuuuMMdd'T'HHmmss");

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private DateParser() {
	}

	private static DateTimeFormatter lenient(String pattern) {
		return new DateTimeFormatterBuilder()
			.appendPattern(pattern)
			.optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
			.optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
			.optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
			.parseDefaulting(ChronoField.OFFSET_SECONDS, 0)
			.toFormatter();
	}

	/** Formats a date as ISO-8601 in UTC, e.g. 2012-03-20T17:03:43.000Z. */
	public static String formatIso8601(Date date) {
		return date == null ? null : ISO8601.format(date.toInstant());
	}

	/**
	 * Parses an ISO-8601 date-time in extended (2012-03-20T17:03:43.000Z) or basic (20121001T120000Z) form.
	 * Without an offset the time is taken as UTC.
	 */
	public static Date parse(String text) throws ParseException {
		if (text == null) {
			throw new ParseException("No date", 0);
		}
		String s = text.trim();
		DateTimeFormatter f = (s.length() > 4 && s.charAt(4) == '-') ? EXTENDED : BASIC;
		try {
			return Date.from(f.parse(s, OffsetDateTime::from).toInstant());
		} catch (DateTimeParseException e) {
			throw new ParseException("Unparseable date: \"" + text + "\"", e.getErrorIndex());
		}
	}

	/** Parses the original-date metadata of an S3 object. */
	public static Date parseIso8601Date(String text) throws ParseException {
		return parse(text);
	}

	/** Parses the UTC modification time stored in archive descriptions (basic or extended form). */
	public static Date parseUtc(String text) throws ParseException {
		return parse(text);
	}

	/** Parses the CreationDate column of a Glacier inventory. */
	public static Date parseTime(String text) throws ParseException {
		return parse(text);
	}

	/** Formats the day of a date in local time (yyyy-MM-dd), as used for the daily report file and log rows. */
	public static String format(Date date) {
		return DateTimeFormatter.ofPattern(DAY_PATTERN).withZone(ZoneId.systemDefault()).format(date.toInstant());
	}

	public static String encodeBase64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/** Decodes Base64 text; line breaks and other non-alphabet characters are ignored. */
	public static byte[] decodeBase64(String text) {
		return Base64.getMimeDecoder().decode(text);
	}

	/** Lower-case hex of the bytes, e.g. of an MD5 digest. */
	public static String toHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = HEX[(data[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[data[i] & 0xf];
		}
		return new String(out);
	}

	/**
	 * MD5 of the rest of the stream (the caller resets the stream afterwards); stops with an
	 * IOException when the progress was canceled.
	 */
	public static byte[] computeMd5Hash(InputStream in, TransferProgress progress) throws IOException, NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[65536];
		int n;
		while ((n = in.read(buffer)) > 0) {
			if (progress != null && progress.isCancelled()) {
				throw new IOException("Canceled");
			}
			md5.update(buffer, 0, n);
		}
		return md5.digest();
	}

	/**
	 * MD5 of the stream, read in blocks; the filter (if any) sees each block (and stops the
	 * reading by throwing when the synchronization is canceled).
	 */
	public static byte[] digest(InputStream in, ContentFilter filter) throws IOException {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e.getMessage());
		}
		byte[] buffer = new byte[65536];
		int n;
		while ((n = in.read(buffer)) > 0) {
			md5.update(buffer, 0, n);
			if (filter != null) {
				filter.update(buffer, n);
			}
		}
		return md5.digest();
	}
}
