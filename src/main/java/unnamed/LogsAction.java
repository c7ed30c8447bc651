package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Logs: browse the logs of this and earlier sessions.
 */
public final class LogsAction extends BaseAction {
	private final MainFrame frame;

	protected LogsAction(MainFrame frame) {
		super(StringUtil.tran("Logs"), null, StringUtil.tran("Browse the logs of this and earlier sessions"), null, "logs");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		MainFrame.showLogBrowser();
	}
}
