package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/** Tools menu: the name filter of both panes. */
public class FilterAction extends BaseAction {
	public FilterAction(MainFrame frame) {
		super(StringUtil.tran("Default Filter") + "...", null, StringUtil.tran("Filter both panes"), null,
				"default_filter");
	}

	public void actionPerformed(ActionEvent e) {
		MainFrame.showDefaultFilterDialog();
	}
}
