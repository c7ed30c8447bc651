/*
 * Lets an Enter key release in ChoiceDialog's path editor accept the typed value the same way
 * OkAction does.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener extends KeyAdapter {
	private ChoiceDialog dialog;

	EnterKeyListener(ChoiceDialog choiceDialog) {
		this.dialog = choiceDialog;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		// Enter accepts the dialog like the OK button
		if (e.getKeyCode() == 10) {
			// Key code 10 is KeyEvent.VK_ENTER; result 0 matches OkAction.
			this.dialog.selectedValue = this.dialog.pathComboBox.getEditor()
					.getItem().toString();
			this.dialog.result = 0;
			this.dialog.dispose();
		}
	}
}
