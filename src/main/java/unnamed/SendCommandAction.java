/*
 * Forwards the click to the owning panel's sendCommand, which does all the work.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

public final class SendCommandAction extends BaseAction
{
	private FilePanel owner = null;
	// ----------------------------------------------------------------------
	protected SendCommandAction(FilePanel owner)
	{
		super(tran("Send command")+"...", null, null, null, "queue_send_command");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// owner must be non-null, because it is called without a check.
		owner.sendCommand();
	}
	// --------------------------------------------------------------------------------------------
}
