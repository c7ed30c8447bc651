package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Diagnose Report: report of the system and the program for support.
 */
public final class LogAction extends BaseAction {
	private final MainFrame frame;

	protected LogAction(MainFrame frame) {
		super(StringUtil.tran("Diagnose Report"), null, StringUtil.tran("Report of the system and the program for support"), null, "diagnose_report");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		MainFrame.showDiagnoseReport();
	}
}
