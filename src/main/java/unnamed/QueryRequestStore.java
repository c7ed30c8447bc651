package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The double-click rules of the file panels, in order: the last rule that accepts a file applies.
 */
final class QueryRequestStore {

	private static final QueryRequestStore instance = new QueryRequestStore();

	private final List<QueryRequest> rules = new CopyOnWriteArrayList<QueryRequest>();

	private QueryRequestStore() {
	}

	static QueryRequestStore getInstance() {
		return instance;
	}

	/** The rules, oldest first; modifiable. */
	List<QueryRequest> getRules() {
		return this.rules;
	}
}
