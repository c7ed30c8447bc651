package unnamed;

import java.awt.event.ActionEvent;

/**
 * Queue the given file.
 */
public final class QueueToAction extends BaseAction
{
	private RemoteFile file = null;
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 * @param file The file to queue.
	 */
	protected QueueToAction(FilePanel browser, RemoteFile file)
	{
		// Directories get the folder icon; other files get the icon for their type.
		super(file.getName(), file.isDirectory() ? AppContext.getInstance().getIcons().getFolderIcon() :
			AppContext.getInstance().getIcons().getIconFor(file), file.getDescription(), null, "queue_to");

		this.browser = browser;
		this.file = file;
	}

	/**
	 * Queue the file.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// The target is this action's file; what gets transferred is the current selection.
		FilePanel.transferSelectedTo(file);
	}
}
