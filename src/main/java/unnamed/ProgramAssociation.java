package unnamed;

import java.io.File;

import resources.bundle.StringUtil;

/**
 * A program that opens files of an extension: a program with arguments (type 0), running the
 * file itself (type 1), or the program the system associates with the file (type 2). In the
 * arguments %file stands for the file; without arguments the file is the only argument.
 */
public class ProgramAssociation {
	public static final int PROGRAM = 0;
	public static final int EXECUTE = 1;
	public static final int SYSTEM = 2;

	public String name;
	public String path;
	public String arguments;
	public int type;

	public ProgramAssociation(String name, String path, Object arguments, int type) {
		this.type = type;
		this.path = path;
		this.arguments = arguments == null ? null : arguments.toString();
		if (name == null) {
			name = type == SYSTEM ? StringUtil.tran("Default Program") : path == null ? "" : new File(path).getName();
		}
		this.name = name;
	}

	/** Opens a local file with this program. */
	public void open(RemoteFile file) {
		if (file == null || file.toFile() == null) {
			return;
		}
		RemoteFile[] files = new RemoteFile[]{file};
		switch (this.type) {
			case SYSTEM:
				Environment.open(file);
				break;
			case EXECUTE:
				Environment.execute(file.getPath(), "", file.toFile().getParentFile(), files);
				break;
			default:
				String args = this.arguments == null || this.arguments.trim().length() == 0 ? "\"%file\"" : this.arguments;
				Environment.execute(this.path, args, null, files);
				break;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ProgramAssociation)) {
			return false;
		}
		ProgramAssociation p = (ProgramAssociation) o;
		return this.type == p.type && (this.type != PROGRAM || same(this.path, p.path) && same(this.arguments, p.arguments));
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null || b.length() == 0 : a.equals(b) || a.length() == 0 && b == null;
	}

	@Override
	public int hashCode() {
		return this.type * 31 + (this.type == PROGRAM && this.path != null ? this.path.hashCode() : 0);
	}

	@Override
	public String toString() {
		return this.name;
	}
}
