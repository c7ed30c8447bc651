package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Action to move the selected files to another location.
 */
public final class MoveToAction extends BaseAction
{
	private boolean preserve = false;
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected MoveToAction(FilePanel browser, boolean preserve)
	{
		// The pro prefix marks the label when pro is off, matching the pro check in isEnabled.
		super((AppContext.getInstance().pro ? "" : StringUtil.PRO_PREFIX) +
			StringUtil.tran("Move to") + "...", null, null, null, "move_to");

		this.browser = browser;
		this.preserve = preserve;
	}

	/**
	 * Move the selected files.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// The preserve flag from construction is passed through unchanged.
		browser.moveSelected(preserve);
	}

	/**
	 * Return whether this action is enabled.
	 *
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		// Needs pro. A selected Glacier entry disables the move.
		if (!AppContext.getInstance().pro)
		{
			return false;
		}
		else
		{
			Site file = browser.getSelectedFileEntry();

			if (file != null && file.isGlacier())
			{
				return false;
			}

			return true;
		}
	}
}
