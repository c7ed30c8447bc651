package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Manage the CloudFront distributions.
 */
public final class ListDistributionsAction extends BaseAction
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected ListDistributionsAction(FilePanel browser)
	{
		// The pro prefix marks the label when pro is off. isEnabled checks the same flag, so an
		// unprefixed item is always enabled.
		super((AppContext.getInstance().pro ? "" : StringUtil.PRO_PREFIX) +
			StringUtil.tran("Manage CloudFront Distributions") + "...", null, null, null, "list_distribution");

		this.browser = browser;
	}

	/**
	 * Manage the cloudfront distributions.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		browser.editPermissions();
	}

	/**
	 * Return whether this action is enabled.
	 *
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		// Enabled only with pro.
		return AppContext.getInstance().pro;
	}
}
