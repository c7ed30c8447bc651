package unnamed;

import javax.swing.table.TableModel;

/**
 * Unix permissions of an FTP or SFTP entry, read from a listing ("rwxr-xr-x",
 * with or without the type letter) or from an octal number ("755").
 */
public class UnixPermissions implements Credential {
	private final PermissionEntryTarget rights;

	/**
	 * @param text rights as in a listing, or octal digits
	 * @throws NumberFormatException when the text is neither
	 */
	public UnixPermissions(String text) {
		String t = text == null ? "" : text.trim();
		if (t.matches("[0-7]{3,4}")) {
			rights = new PermissionEntryTarget("---------");
			rights.setPermission(Integer.parseInt(t.substring(t.length() - 3)));
		} else if (t.matches("[-a-zA-Z]?[-rwxsStTlL]{9}")) {
			rights = new PermissionEntryTarget(t);
		} else {
			throw new NumberFormatException("Not a permission: " + text);
		}
	}

	private UnixPermissions(PermissionEntryTarget rights) {
		this.rights = rights;
	}

	public TableModel getTableModel() {
		return rights.getTableModel();
	}

	/** @return the rights as octal digits, e.g. "755" */
	public String getOctal() {
		return rights.getPermissionText();
	}

	/** @return the rights as in a listing, e.g. "rwxr-xr-x" */
	public String getPermissions() {
		return rights.getPermissions();
	}

	public Object clone() {
		return new UnixPermissions((PermissionEntryTarget) rights.clone());
	}

	public boolean equals(Object o) {
		return o instanceof UnixPermissions && ((UnixPermissions) o).getPermissions().equals(getPermissions());
	}

	public int hashCode() {
		return getPermissions().hashCode();
	}

	public String toString() {
		return getPermissions();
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
		if (c instanceof UnixPermissions)
			return ((UnixPermissions) c).getOctal();
		if (c instanceof PermissionEntryTarget)
			return ((PermissionEntryTarget) c).getPermissionText();
		return null;
	}
}
