package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Clear History": forgets the folders visited on the site of the pane.
 */
public final class HistoryDropAction extends BaseAction {
	private final FilePanel browser;

	HistoryDropAction(FilePanel browser) {
		super(StringUtil.tran("Clear History"), null, StringUtil.tran("Clear History"), null, "clear_history");
		this.browser = browser;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.browser.clearHistory();
	}
}
