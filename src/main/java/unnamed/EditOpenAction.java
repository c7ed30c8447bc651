package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Choose Program...": opens the selected file with a program chosen in {@link OpenWithEditorDialog}.
 */
public final class EditOpenAction extends BaseAction {
	private final FilePanel browser;

	EditOpenAction(FilePanel browser) {
		super(StringUtil.tran("Choose Program") + "...", null, StringUtil.tran("Open the selected file with a program"), null, "open_with");
		this.browser = browser;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.browser.openWithChooser();
	}
}
