package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JLabel;

/**
 * Scans one side of a directory sync: lists the folder tree and keeps the
 * files and folders that pass the include
 * and exclude name patterns (wildcards * and ?, separated by commas in the
 * settings).
 */
public class SyncPass {
	/** The files found. */
	public final List files = new ArrayList();
	/** The pane's status line for the sync summary, or null. */
	public final JLabel statusLine;

	private final FolderSync sync;
	private final ErrorHandler2 errors;
	private Pattern[] includes = new Pattern[0];
	private Pattern[] excludes = new Pattern[0];
	private final String separator;
	/** The path of the folder the scan started in. */
	private String rootPath;

	public SyncPass(FolderSync sync, FilePanel panel, String separator, ErrorHandler2 errors) {
		this.sync = sync;
		this.errors = errors;
		this.separator = separator == null || separator.length() == 0 ? "/" : separator;
		this.statusLine = panel != null ? panel.statusLabel : null;
	}

	public void setIncludePatterns(String[] patterns) {
		includes = compile(patterns);
	}

	public void setExcludePatterns(String[] patterns) {
		excludes = compile(patterns);
	}

	private static Pattern[] compile(String[] globs) {
		if (globs == null)
			return new Pattern[0];
		Pattern[] result = new Pattern[globs.length];
		for (int i = 0; i < globs.length; i++) {
			// "**/" any folders (or none), "**" anything, "*" anything within one name, "?" one character
			String g = globs[i].replace('\\', '/');
			StringBuilder re = new StringBuilder();
			for (int j = 0; j < g.length(); j++) {
				char c = g.charAt(j);
				if (g.startsWith("**/", j)) {
					re.append("(.*/)?");
					j += 2;
				} else if (g.startsWith("**", j)) {
					re.append(".*");
					j++;
				} else if (c == '*')
					re.append("[^/]*");
				else if (c == '?')
					re.append("[^/]");
				else
					re.append(Pattern.quote(String.valueOf(c)));
			}
			result[i] = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE);
		}
		return result;
	}

	/** Whether the file's name, or its path below the scanned root, matches one of the patterns. */
	private boolean matchesAny(Pattern[] patterns, RemoteFile file) {
		String name = file.getName();
		String path = file.getPath();
		String relative = rootPath != null && path.startsWith(rootPath) ? path.substring(rootPath.length()) : name;
		relative = relative.replace(separator, "/");
		while (relative.startsWith("/"))
			relative = relative.substring(1);
		for (int i = 0; i < patterns.length; i++)
			if (patterns[i].matcher(name).matches() || patterns[i].matcher(relative).matches())
				return true;
		return false;
	}

	/**
	 * Adds the contents of the folder, recursively unless the sync skips sub-folders.
	 *
	 * @param refresh list the remote folders again instead of using the cached listings
	 */
	public void scan(RemoteFile folder, String separator, boolean refresh) throws SyncException {
		if (rootPath == null)
			rootPath = folder.getPath();
		RemoteFile[] children = list(folder, refresh);
		for (int i = 0; i < children.length; i++) {
			RemoteFile child = children[i];
			sync.update(child);
			if (matchesAny(excludes, child))
				continue;
			if (child.isDirectory()) {
				if (child.isLink() && !sync.isFollowLinks())
					continue;
				files.add(child);
				// the setting's name is scrambled: it is the dialog's "include sub-directories" (isd)
				if (sync.isSkipDirs())
					scan(child, separator, refresh);
			} else if (includes.length == 0 || matchesAny(includes, child)) {
				files.add(child);
			}
		}
	}

	private RemoteFile[] list(RemoteFile folder, boolean refresh) throws SyncException {
		RemoteFile[] children = null;
		if (folder.isLocalFile()) {
			children = folder.getChildren();
		} else if (folder instanceof FtpFile) {
			FtpSession session = FtpSession.openSession((FtpFile) folder, errors);
			if (session != null) {
				try {
					children = ((FtpFile) folder).listFiles(refresh, true, session);
				} finally {
					session.setOwnerPanel((Cancelable) null);
					session.unlock();
				}
			}
		}
		if (children == null)
			throw new SyncException(resources.bundle.StringUtil.tran("Failed to list") + " " + folder.getPath());
		return children;
	}
}
