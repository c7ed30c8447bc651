package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Execute": runs the selected local file, and remembers running as the default for its extension.
 */
public final class OpenDefaultAction extends BaseAction {
	private final FilePanel browser;

	OpenDefaultAction(FilePanel browser) {
		super(StringUtil.tran("Execute"), AppContext.runIcon, StringUtil.tran("Execute the selected file"), null, "execute");
		this.browser = browser;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.browser.executeFile();
	}
}
