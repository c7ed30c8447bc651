package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JTabbedPane;

import resources.bundle.StringUtil;

/**
 * Tab Placement: moves the tabs of both panes between the top and the bottom;
 * saved in the options.
 */
public final class LayoutAction extends BaseAction {
	private final MainFrame frame;

	protected LayoutAction(MainFrame frame) {
		super(StringUtil.tran("Tab Placement"), null, StringUtil.tran("Show the tabs at the top or at the bottom"), null, "tab_placement");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		int placement = GlobalOptions.getInstance().getTabPlacement() == JTabbedPane.BOTTOM ? JTabbedPane.TOP : JTabbedPane.BOTTOM;
		GlobalOptions.getInstance().setTabPlacement(placement);
		GlobalOptions.getInstance().saveOptions();
		frame.setTabPlacement(placement);
	}
}
