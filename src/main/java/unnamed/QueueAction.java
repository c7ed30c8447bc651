package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueueAction implements ActionListener {

	QueueAction(ChoiceDialog choicedialog) {
		this.dialog = choicedialog;
	}

	private ChoiceDialog dialog;

	public final void actionPerformed(ActionEvent actionEvent) {
		{
			ChoiceDialog cd = this.dialog;
			cd.selectedValue = cd.pathComboBox.getEditor().getItem().toString();
			cd.result = ChoiceDialog.queueResult;
			cd.dispose();
		}
	}
}
