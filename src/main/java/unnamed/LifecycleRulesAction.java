package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Edit the lifecycle rules of a bucket.
 */
public final class LifecycleRulesAction extends BaseAction
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected LifecycleRulesAction(FilePanel browser)
	{
		// The pro prefix marks the label when pro is off. isEnabled checks the same flag, so the
		// label and the enabled state agree.
		super((AppContext.getInstance().pro ? "" : StringUtil.PRO_PREFIX) +
			StringUtil.tran("Lifecycle Rules") + "...", null, null, null, "lifecycle_config");

		this.browser = browser;
	}

	/**
	 * Edit the lifecycle rules of a bucket.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		browser.editMetadata();
	}

	/**
	 * Return whether this action is enabled.
	 *
	 * @return Return <code>true</code> if this action is enabled.
	 */
	@Override
	public final boolean isEnabled()
	{
		return AppContext.getInstance().pro;
	}
}
