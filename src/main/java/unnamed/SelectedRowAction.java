package unnamed;

import java.awt.event.ActionEvent;

/**
 * Show the dialog for the selected rows of the file table in a given mode.
 */
public final class SelectedRowAction extends BaseAction
{
	private boolean force = false;
	private int mode = 0;
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected SelectedRowAction(FilePanel browser, String name, boolean focused, int mode)
	{
		super(name, null, null, null, null);

		this.browser = browser;

		// force is false for every instance, so showDialogForSelection always receives false from
		// here.
		this.force = false;
		this.mode = mode;
	}

	/**
	 * Show the dialog for the selected rows of the file table.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		browser.showDialogForSelection(force, mode);
	}

	/**
	 * Return whether this action is enabled.
	 * 
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		// A missing table or no selected row disables the action.
		if (browser.fileTable == null || browser.fileTable.getSelectedRow() < 0)
		{
			return false;
		}

		return true;
	}
}
