/*
 * Listener that forwards each action event, together with its owning panel, to
 * FileListPanel.viewSelected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileListViewListener implements ActionListener
{

	private FileListPanel panel;
	
	FileListViewListener(FileListPanel filelistpanel)
	{
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.viewSelected(panel, actionevent);
	}
}
