package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * Action to edit the currently selected file in the file browser.
 */
public final class EditFileAction extends BaseAction
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected EditFileAction(FilePanel browser)
	{
		// The label gets the pro prefix only for a remote browser without pro.
		super((browser.isRemote() && !AppContext.getInstance().pro ? StringUtil.PRO_PREFIX : "") +
			StringUtil.tran("Edit"), AppContext.editIcon, StringUtil.tran("Edit the selected file"), null, "edit");

		this.browser = browser;
	}

	/**
	 * Edit the selected file in the file browser.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		int row = browser.fileTable.getSelectedRow();

		// Acts only when exactly one row is selected; multiple selections do nothing.
		if (browser.fileTable.getSelectedRowCount() == 1)
		{
			// Row 0 is never edited, even when it is the only selection.
			if (row > 0)
			{
				RemoteFile file = (RemoteFile)browser.fileTable.getValueAt(row, 0);

				if (file != null && file.isEditable())
				{
					// Files larger than AppContext.fileSizeThreshold need confirmation; answering
					// No cancels the edit.
					if (file.getSize() > AppContext.fileSizeThreshold)
					{
						if (JOptionPane.showConfirmDialog(AppContext.getInstance().getMainFrame(), StringUtil.tran("The file's size is quite big") +
							": " + WindowUtil.formatSize(file.getSize()) + ", " + StringUtil.tran("are you sure to edit it?"),
							StringUtil.tran("Confirm Editing"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
						{
							return;
						}
					}

					browser.editFile(file);
				}
			}
		}
	}

	/**
	 * Return whether this action is enabled.
	 *
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		// Remote editing needs pro and an online RemoteDirectoryPanel. Glacier entries are
		// disabled in any pane.
		if (browser.isRemote() && (!AppContext.getInstance().pro || !(browser instanceof RemoteDirectoryPanel && ((RemoteDirectoryPanel) browser).isOnline())))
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
