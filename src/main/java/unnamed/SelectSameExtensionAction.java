package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Select Same Extension: select the files with the extension of the selected file.
 */
public final class SelectSameExtensionAction extends BaseAction {
	private final MainFrame frame;

	protected SelectSameExtensionAction(MainFrame frame) {
		super(StringUtil.tran("Select Same Extension"), null, StringUtil.tran("Select the files with the extension of the selected file"), null, "select_same_extension");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		MainFrame.selectSameExtension();
	}
}
