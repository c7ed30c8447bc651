package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Wildcard rules on paths ('*' and '?', ';'-separated, case-insensitive). The default
 * rules name the files the queue puts behind the others of a batch (system property
 * "queue.transferLast", e.g. "*.md5;*.sfv;*.nfo").
 */
public final class PathRules {

	public static PathRules defaultRules = new PathRules(System.getProperty("queue.transferLast", ""));

	private final List patterns = new ArrayList(); // of Pattern

	public PathRules(String rules) {
		if (rules == null) {
			return;
		}
		String[] parts = rules.split(";");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.length() == 0) {
				continue;
			}
			StringBuilder re = new StringBuilder();
			for (int j = 0; j < p.length(); j++) {
				char c = p.charAt(j);
				if (c == '*') {
					re.append(".*");
				} else if (c == '?') {
					re.append('.');
				} else {
					re.append(Pattern.quote(String.valueOf(c)));
				}
			}
			patterns.add(Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE));
		}
	}

	/**
	 * @param path a full path; the rules are tried on the whole path and on its name
	 */
	public final boolean matches(String path) {
		if (path == null || patterns.isEmpty()) {
			return false;
		}
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		String name = path.substring(slash + 1);
		for (int i = 0; i < patterns.size(); i++) {
			Pattern p = (Pattern) patterns.get(i);
			if (p.matcher(name).matches() || p.matcher(path).matches()) {
				return true;
			}
		}
		return false;
	}
}
