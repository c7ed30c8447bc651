/*
 * Listener that forwards each action event, together with its owning panel, to
 * FileListPanel.stopAndClose.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileListCloseListener implements ActionListener
{

	private FileListPanel panel;
	
	FileListCloseListener(FileListPanel filelistpanel) {
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.stopAndClose(panel, actionevent);
	}
}
