/*
 * Listener that forwards each action event, together with its owning panel, to
 * FileListPanel.editSelected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileListEditListener implements ActionListener
{

	private FileListPanel panel;
	
	FileListEditListener(FileListPanel filelistpanel)
	{
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.editSelected(panel, actionevent);
	}
}
