package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;

/**
 * Go to an item in the directory navigation history.
 */
public final class HistoryItemAction extends BaseAction
{
	private RemoteFile file = null;
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 * @param file The history item.
	 */
	protected HistoryItemAction(FilePanel browser, RemoteFile file)
	{
		// The item's path serves as its menu label.
		super(file.getPath(), null, null, null, "history_item");

		this.browser = browser;
		this.file = file;
	}

	/**
	 * Go to the selected item in the navigation history.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		try
		{
			browser.openPath(file.getPath());
		}
		catch (IOException err)
		{
			// A failure to open the path is only logged; nothing is shown to the user here.
			FilePanel.log.error(err);
		}
	}
}
