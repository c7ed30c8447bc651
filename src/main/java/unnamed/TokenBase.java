package unnamed;

/**
 * A token of a scanned text: its kind and where it is.
 */
public abstract class TokenBase {
	protected TokenBase() {
	}

	/** Kind of token (keyword, string, number ...). */
	public abstract String getKind();

	/** Offset of the first character. */
	public abstract int getStart();

	/** Offset after the last character. */
	public abstract int getEnd();

	public abstract int getLength();
}
