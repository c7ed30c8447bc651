package unnamed;

/**
 * What a tab showed when the program last exited: the site key ("0" a
 * local folder, "-1" a remote pane without a site, else the site's id), the
 * folder and the sort order.
 */
public class TabState {
	public final String key;
	public final String path;
	public final int sortColumn;
	public final boolean ascending;

	public TabState(String key, String path, int sortColumn, boolean ascending) {
		this.key = key;
		this.path = path;
		this.sortColumn = sortColumn;
		this.ascending = ascending;
	}
}
