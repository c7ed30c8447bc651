package unnamed;

import java.awt.event.ActionEvent;

/**
 * Shows or hides a column of the file tables on the side (local or remote) of a pane, in every
 * tab of that side, and remembers it.
 */
public final class ColumnToggleAction extends BaseAction {
	private final FilePanel browser;
	private final int column;

	ColumnToggleAction(FilePanel browser, int column) {
		super(BaseFileTableModel.COLUMN_NAMES[column], null, null, null, null);
		this.browser = browser;
		this.column = column;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean local = !this.browser.isRemote();
		boolean visible = !SettingsStore.getInstance().isColumnVisible(local, this.column);
		SettingsStore.getInstance().setColumnVisible(local, this.column, visible);
		AppContext.getInstance().getMainFrame().setSortOrder(local, this.column, visible);
	}
}
