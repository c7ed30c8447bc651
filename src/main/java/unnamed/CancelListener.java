/*
 * Closes the origin dialog when Cancel is pressed by disposing it, leaving its confirmed flag
 * untouched.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
	private OriginDialog dialog;
	
	CancelListener(OriginDialog owner) {
		dialog = owner;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		dialog.dispose();
	}
}
