/*
 * Cancel button for ChoiceDialog: disposes the dialog and leaves result and selectedValue
 * untouched, so the caller sees a cancel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissAction implements ActionListener {

    DismissAction(ChoiceDialog choiceDialog) {
        this.dialog = choiceDialog;
    }

    private ChoiceDialog dialog;

    public final void actionPerformed(ActionEvent e) {
        {
            this.dialog.dispose();
        }
    }
}
