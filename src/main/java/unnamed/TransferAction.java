/*
 * Transfers the owning panel's selected files when triggered, showing the transfer icon with a
 * translated label and tooltip.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

public final class TransferAction extends BaseAction
{
	private FilePanel owner = null;
	// ----------------------------------------------------------------------
	protected TransferAction(FilePanel owner)
	{
		super(tran("TransferCopy"),
				AppContext.transferIcon,
			  tran("TransferCopy the selected files"),
			  null,
			  "transfer");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// Which entries are transferred and where they go is left to the panel's transferSelected.
		owner.transferSelected();
	}
	// --------------------------------------------------------------------------------------------
}
