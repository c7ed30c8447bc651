/*
 * Adds a static website hosting menu entry that calls the owning panel's editTags. The entry is
 * enabled only when the app is licensed, and its label carries PRO_PREFIX when it is not.
 */
package unnamed;

import static resources.bundle.StringUtil.PRO_PREFIX;
import static resources.bundle.StringUtil.tran;

public final class StaticWebsiteAction extends BaseAction
{
	private FilePanel owner = null;
	// ----------------------------------------------------------------------
	protected StaticWebsiteAction(FilePanel owner)
	{
		super((AppContext.getApp().licensed ? "" : PRO_PREFIX) + tran("Static Website Hosting") + "...", null, null, null, "s3_static_website_hosting");
		this.owner = owner;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		owner.editTags();
	}
	// --------------------------------------------------------------------------------------------
	@Override
	public final boolean isEnabled()
	{
		// The license flag is read on every call, whereas the label was fixed when the action was
		// built.
		return AppContext.getApp().licensed;
	}
	// --------------------------------------------------------------------------------------------
}
