/*
 * Searches the web for a fixed query through the panel class's static search helper. The label
 * cuts queries longer than nine characters to their first nine plus "..."; for example,
 * "screenshot" becomes "screensho...". The tooltip keeps the full query.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

public final class SearchWebAction extends BaseAction
{
	private FilePanel owner = null;
	private boolean direct = false;
	private String query = "";
	// ----------------------------------------------------------------------
	protected SearchWebAction(FilePanel owner, String query, boolean direct)
	{
		super(tran("Search Web") + " \"" + (query.length() > 9 ? query.substring(0, 9)+"..." : query) + "\"",
				null, tran("Search Web") + " " + query, null, "search_web_direct");
		this.owner = owner;
		this.direct = true;
		this.query = query;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
        // Uses the stored query and direct flag, not anything selected in the panel.
        FilePanel.search(query, this.direct);
	}
	// ----------------------------------------------------------------------
}
