package unnamed;

import java.awt.event.ActionEvent;

/**
 * Create a new file in the file browser.
 */
public final class NewFileAction extends BaseAction
{
	private String content = null;
	private String name = null;
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected NewFileAction(FilePanel browser, String name, String content)
	{
		// The file name is both the menu label and the tooltip.
		super(name, null, name, null, "new_file");

		this.browser = browser;

		this.content = content;
		this.name = name;
	}

	/**
	 * Create a new file in the selected directory of the file browser.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// The file is created in the current folder with the preset content.
		browser.createEntry(browser.getSelectedFile(), name, content);
	}

	/**
	 * Return whether this action is enabled.
	 *
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		RemoteFile file = browser.getSelectedFile();

		// No current folder, nowhere to create the file.
		if (file == null)
		{
			return false;
		}

		return file.isWritable();
	}
}
