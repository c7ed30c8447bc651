package unnamed;

import javax.swing.JFrame;

/**
 * The notice shown at start while an evaluation licence runs: the
 * evaluation reminder with the days left, "Purchase Now" and "Continue Trial".
 */
public class TrialNoticeDialog {
	private final JFrame owner;

	public TrialNoticeDialog(JFrame owner) {
		this.owner = owner;
	}

	public void setVisible(boolean visible) {
		if (visible) {
			new EvaluationReminderDialog(owner).setVisible(true);
		}
	}
}
