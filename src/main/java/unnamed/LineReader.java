package unnamed;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads records of comma-separated values; a quoted field may span lines.
 */
public class LineReader {
	private final BufferedReader reader;
	private final LineSplitter splitter = new LineSplitter(',');

	public LineReader(BufferedReader reader) {
		this.reader = reader;
	}

	/** The fields of the next record, null at the end. */
	public String[] readFields() throws IOException {
		String line = reader.readLine();
		if (line == null) {
			return null;
		}
		StringBuilder record = new StringBuilder(line);
		while (countQuotes(record) % 2 != 0) {
			String next = reader.readLine();
			if (next == null) {
				throw new IOException("Unterminated quoted field at the end of the file");
			}
			record.append('\n').append(next);
		}
		return splitter.split(record.toString());
	}

	private static int countQuotes(CharSequence s) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '"') {
				n++;
			}
		}
		return n;
	}

	public void close() throws IOException {
		reader.close();
	}
}
