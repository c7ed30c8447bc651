package unnamed;

/**
 * Writes one line of separated values (comma by default), the counterpart of {@link LineSplitter}:
 * a field with the separator, a quote or a line break is put in double quotes, quotes inside doubled.
 */
public class RowFormatter {
	private final char separator;

	public RowFormatter() {
		this(',');
	}

	public RowFormatter(char separator) {
		this.separator = separator;
	}

	/** @return the fields as one line; null fields are empty. */
	public String formatRow(String[] fields) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				line.append(this.separator);
			}
			String f = fields[i] == null ? "" : fields[i];
			if (f.indexOf(this.separator) >= 0 || f.indexOf('"') >= 0 || f.indexOf('\n') >= 0 || f.indexOf('\r') >= 0) {
				line.append('"').append(f.replace("\"", "\"\"")).append('"');
			} else {
				line.append(f);
			}
		}
		return line.toString();
	}

	public String format(String[] fields) {
		return formatRow(fields);
	}
}
