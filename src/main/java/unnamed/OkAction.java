/*
 * OK button for ChoiceDialog: stores the editor text as selectedValue, sets result to 0 and
 * disposes, which lets the caller's setVisible return.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkAction implements ActionListener {

	OkAction(ChoiceDialog choicedialog) {
		this.dialog = choicedialog;
	}

	private ChoiceDialog dialog;

	public final void actionPerformed(ActionEvent actionEvent) {
		{
			ChoiceDialog cd = this.dialog;
			cd.selectedValue = cd.pathComboBox.getEditor().getItem().toString();
			cd.result = 0;
			cd.dispose();
		}
	}
}
