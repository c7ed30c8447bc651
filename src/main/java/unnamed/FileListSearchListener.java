/*
 * Listener that forwards each action event, together with its owning panel, to
 * FileListPanel.startSearch.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileListSearchListener implements ActionListener
{

	private FileListPanel panel;
	
	FileListSearchListener(FileListPanel filelistpanel)
	{
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.startSearch(panel, actionevent);
	}
}
