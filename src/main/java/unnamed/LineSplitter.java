package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits one line of separated values (comma by default). Fields may be quoted with double
 * quotes; a doubled quote inside a quoted field stands for one quote.
 */
public class LineSplitter {
	private final char separator;

	public LineSplitter() {
		this(',');
	}

	public LineSplitter(char separator) {
		this.separator = separator;
	}

	/** The fields of the line; an IOException if a quoted field is not closed. */
	public String[] split(String line) throws IOException {
		if (line == null) {
			return null;
		}
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '"') {
					if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
						field.append('"');
						i++;
					} else {
						quoted = false;
					}
				} else {
					field.append(c);
				}
			} else if (c == '"' && field.length() == 0) {
				quoted = true;
			} else if (c == separator) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		if (quoted) {
			throw new IOException("Unterminated quoted field: " + line);
		}
		fields.add(field.toString());
		return fields.toArray(new String[fields.size()]);
	}
}
