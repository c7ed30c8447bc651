package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Select Identical: select the files that are also in the other pane.
 */
public final class SelectIdenticalAction extends BaseAction {
	private final MainFrame frame;

	protected SelectIdenticalAction(MainFrame frame) {
		super(StringUtil.tran("Select Identical"), null, StringUtil.tran("Select the files that are also in the other pane"), null, "select_identical");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		MainFrame.selectCommonFiles(true);
	}
}
