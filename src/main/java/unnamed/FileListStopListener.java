/*
 * Listener that forwards each action event, together with its owning panel, to
 * FileListPanel.stopSearch.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileListStopListener implements ActionListener
{

	private FileListPanel panel;
	
	FileListStopListener(FileListPanel filelistpanel)
	{
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.stopSearch(panel, actionevent);
	}
}
