package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Support: frequently asked questions.
 */
public final class SupportAction extends BaseAction {
	private final MainFrame frame;

	protected SupportAction(MainFrame frame) {
		super(StringUtil.tran("Support"), null, StringUtil.tran("Frequently asked questions"), null, "support");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		MainFrame.openFaq();
	}
}
