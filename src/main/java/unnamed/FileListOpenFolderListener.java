/*
 * Listener that forwards each action event, together with its owning panel, to
 * FileListPanel.openContainingFolder.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileListOpenFolderListener implements ActionListener
{

	private FileListPanel panel;
	
	FileListOpenFolderListener(FileListPanel filelistpanel)
	{
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.openContainingFolder(panel, actionevent);
	}
}
