package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Unselect All: unselect all files of the active pane.
 */
public final class ClearSelectionAction extends BaseAction {
	private final MainFrame frame;

	protected ClearSelectionAction(MainFrame frame) {
		super(StringUtil.tran("Unselect All"), null, StringUtil.tran("Unselect all files of the active pane"), null, "unselect_all");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		MainFrame.clearSelection();
	}
}
