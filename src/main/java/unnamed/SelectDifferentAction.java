package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Select Different: select the files that differ from those of the other pane.
 */
public final class SelectDifferentAction extends BaseAction {
	private final MainFrame frame;

	protected SelectDifferentAction(MainFrame frame) {
		super(StringUtil.tran("Select Different"), null, StringUtil.tran("Select the files that differ from those of the other pane"), null, "select_different");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		MainFrame.selectDifferentFiles();
	}
}
