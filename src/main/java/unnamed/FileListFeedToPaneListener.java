/*
 * Listener that forwards each action event, together with its owning panel, to
 * FileListPanel.feedResultsToPane.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileListFeedToPaneListener implements ActionListener
{
	private FileListPanel panel;
	
	FileListFeedToPaneListener(FileListPanel filelistpanel)
	{
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.feedResultsToPane(panel, actionevent);
	}
}
