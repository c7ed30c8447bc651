package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Unselect Identical: unselect the files that are also in the other pane.
 */
public final class DeselectIdenticalAction extends BaseAction {
	private final MainFrame frame;

	protected DeselectIdenticalAction(MainFrame frame) {
		super(StringUtil.tran("Unselect Identical"), null, StringUtil.tran("Unselect the files that are also in the other pane"), null, "unselect_identical");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		MainFrame.selectCommonFiles(false);
	}
}
