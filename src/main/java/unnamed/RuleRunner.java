package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the command line of a double-click rule on the clicked file and, when the rule asks
 * for it, the matching files beside it. The files go to the command as quoted arguments
 * (local paths, the URL for remote files), or in place of "%s" when the command has it.
 */
final class RuleRunner implements Runnable {

	private final QueryRequest rule;
	private final RemoteFile file;
	private final List siblings;

	RuleRunner(QueryRequest rule, RemoteFile file, List siblings) {
		this.rule = rule;
		this.file = file;
		this.siblings = siblings;
	}

	public final void run() {
		if (rule == null || rule.command == null || rule.command.trim().length() == 0 || file == null) {
			return;
		}
		List files = new ArrayList();
		files.add(file);
		if (siblings != null) {
			for (int i = 0; i < siblings.size(); i++) {
				if (!file.equals(siblings.get(i))) {
					files.add(siblings.get(i));
				}
			}
		}
		StringBuilder args = new StringBuilder();
		for (int i = 0; i < files.size(); i++) {
			RemoteFile f = (RemoteFile) files.get(i);
			String name = f.isRemote() ? f.getUrl(false, false) : f.getPath();
			if (args.length() > 0) {
				args.append(' ');
			}
			args.append('"').append(name).append('"');
		}
		String line = rule.command.trim();
		line = line.indexOf("%s") >= 0 ? line.replace("%s", args.toString()) : line + " " + args;
		// the program is the first (possibly quoted) word, the rest are its arguments
		String program;
		String arguments;
		if (line.startsWith("\"")) {
			int end = line.indexOf('"', 1);
			program = end > 0 ? line.substring(1, end) : line.substring(1);
			arguments = end > 0 ? line.substring(end + 1).trim() : "";
		} else {
			int space = line.indexOf(' ');
			program = space > 0 ? line.substring(0, space) : line;
			arguments = space > 0 ? line.substring(space + 1).trim() : "";
		}
		File dir = null;
		if (!file.isRemote() && file.toFile() != null) {
			dir = file.toFile().getParentFile();
		}
		WindowUtil.launch(program, arguments.length() == 0 ? null : arguments, dir, null);
	}
}
