package unnamed;

/**
 * A rule of what double-clicking a file in a file panel does: the files it applies to, whether the
 * matching files beside the clicked one go along with it, and the command line run on them
 * (see RuleRunner).
 */
final class QueryRequest {

	/** Selects the files a rule applies to. */
	interface Filter {
		boolean accept(RemoteFile file);
	}

	/** The files the rule applies to. */
	Filter filter;

	/** Whether the matching files of the same folder are passed along with the clicked one. */
	boolean includeSiblings;

	/** The command line run on the files. */
	String command;

	QueryRequest(Filter filter, boolean includeSiblings, String command) {
		this.filter = filter;
		this.includeSiblings = includeSiblings;
		this.command = command;
	}
}
