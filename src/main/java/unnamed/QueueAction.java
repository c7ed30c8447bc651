package unnamed;

import resources.bundle.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Queue": in the target dialog it closes the dialog with the queue answer; in a file pane it puts
 * the selected files into the queue without starting them.
 */
final class QueueAction extends BaseAction {

	QueueAction(ChoiceDialog choicedialog) {
		super(StringUtil.tran("Queue"), null, null, null, null);
		this.dialog = choicedialog;
	}

	QueueAction(FilePanel browser) {
		super(StringUtil.tran("Queue"), AppContext.queueIcon, StringUtil.tran("Queue the selected files"), null, "queue");
		this.browser = browser;
	}

	private ChoiceDialog dialog;

	private FilePanel browser;

	public final void actionPerformed(ActionEvent actionEvent) {
		// Each constructor sets only one of browser and dialog, and the file pane case is checked
		// first.
		if (this.browser != null) {
			this.browser.queueSelected();
			return;
		}
		{
			ChoiceDialog cd = this.dialog;
			cd.selectedValue = cd.pathComboBox.getEditor().getItem().toString();
			// queueResult (3) differs from OK's 0 and the initial 2, so the caller can tell that
			// Queue was chosen.
			cd.result = ChoiceDialog.queueResult;
			cd.dispose();
		}
	}
}
