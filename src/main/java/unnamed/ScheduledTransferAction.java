/*
 * Opens the owning panel's scheduled transfer feature. The action is enabled only when the app is
 * licensed, and its label carries the PRO_PREFIX marker when it is not.
 */
package unnamed;

import static resources.bundle.StringUtil.PRO_PREFIX;
import static resources.bundle.StringUtil.tran;

public final class ScheduledTransferAction extends BaseAction
{
	private FilePanel owner = null;
	// ----------------------------------------------------------------------
	protected ScheduledTransferAction(FilePanel owner)
	{
		// The prefix is chosen once, when the action is built, while isEnabled rereads the license
		// flag on every call.
		super((!AppContext.getApp().licensed ? PRO_PREFIX : "") + tran("Scheduled Transfer"), null, null, null, "scheduled_transfer");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		owner.scheduleTransfer();
	}
	// --------------------------------------------------------------------------------------------
	@Override
	public final boolean isEnabled()
	{
		return AppContext.getApp().licensed;
	}
	// --------------------------------------------------------------------------------------------
}
