package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import resources.bundle.StringUtil;

/**
 * "Parent Folder": opens the parent of the current folder.
 */
public final class ParentAction extends BaseAction {
	private final FilePanel browser;

	ParentAction(FilePanel browser) {
		super(StringUtil.tran("Parent Folder"), AppContext.parentIcon, StringUtil.tran("Go to the parent folder"), null, "parent_folder");
		this.browser = browser;
		if (getValue(ACCELERATOR_KEY) == null) {
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
		}
	}

	@Override
	public boolean isEnabled() {
		return this.browser != null && !this.browser.isFilterActive() && this.browser.hasDirectory();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isEnabled()) {
			this.browser.goUp();
		}
	}
}
