package unnamed;

/**
 * A viewer of View (F3): the files it shows and whether the files beside the viewed one that it
 * also shows go along, so that the user can step through them (see RuleRunner).
 */
final class QueryRequest {

	/** Selects the files a viewer shows. */
	interface Filter {
		boolean accept(RemoteFile file);
	}

	/** The files the viewer shows. */
	final Filter filter;

	/** Whether the matching files of the same folder go along with the viewed one. */
	final boolean includeSiblings;

	QueryRequest(Filter filter, boolean includeSiblings) {
		this.filter = filter;
		this.includeSiblings = includeSiblings;
	}
}
