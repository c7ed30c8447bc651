package unnamed;

/**
 * Unix permissions of an FTP or SFTP entry, read from a listing ("rwxr-xr-x",
 * with or without the type letter) or from an octal number ("755").
 */
public class UnixPermissions extends PermissionEntryTarget {
	/**
	 * @param text rights as in a listing, or octal digits
	 * @throws NumberFormatException when the text is neither
	 */
	public UnixPermissions(String text) {
		super(listing(text));
	}

	private static String listing(String text) {
		String t = text == null ? "" : text.trim();
		if (t.matches("[0-7]{3,4}"))
			return toText(Integer.parseInt(t, 8));
		if (t.matches("[-a-zA-Z]?[-rwxsStTlL]{9}"))
			return t;
		throw new NumberFormatException("Not a permission: " + text);
	}

	/** @return the rights as octal digits, e.g. "755" */
	public String getOctal() {
		return getPermissionText();
	}

	public Object clone() {
		return new UnixPermissions(getPermissions());
	}

	/** @return mode bits (e.g. 0755) as "rwxr-xr-x" */
	public static String toText(int mode) {
		StringBuilder sb = new StringBuilder(9);
		String letters = "rwx";
		for (int shift = 6; shift >= 0; shift -= 3) {
			int bits = (mode >> shift) & 7;
			for (int i = 0; i < 3; i++)
				sb.append((bits & (4 >> i)) != 0 ? letters.charAt(i) : '-');
		}
		return sb.toString();
	}

	/** @return the octal digits of Unix rights ("755"), null for other kinds of rights */
	public static String toOctal(Credential c) {
		if (c instanceof PermissionEntryTarget)
			return ((PermissionEntryTarget) c).getPermissionText();
		return null;
	}
}
