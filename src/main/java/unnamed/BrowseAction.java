/*
 * Handles the ChoiceDialog browse button by opening a FileChooser that starts at the dialog's
 * selectedFile and filters on its extension and description; when showDialog returns 0, the picked
 * path replaces the combo box editor text.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseAction implements ActionListener {
	private ChoiceDialog dialog;

	BrowseAction(ChoiceDialog choiceDialog) {
		this.dialog = choiceDialog;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		ChoiceDialog cd = this.dialog;
		FileChooser chooser = new FileChooser(cd);
		chooser.setSelectedFile(cd.selectedFile);
		ExtensionFilter filter = new ExtensionFilter();
		filter.addExtension(cd.extension);
		filter.setDescription(cd.description);
		chooser.setFilter(filter);
		if (chooser.showDialog(cd) == 0) {
			cd.pathComboBox.getEditor().setItem(chooser.getSelectedFile().getPath());
		}
	}
}
