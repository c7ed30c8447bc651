package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Mount an external bucket in the file browser.
 */
public final class MountBucketAction extends BaseAction
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	protected MountBucketAction(FilePanel browser)
	{
		// Only a label is given: no icon, no tooltip.
		super(StringUtil.tran("Mount External Bucket") + "...", null, null, null, null);

		this.browser = browser;
	}

	/**
	 * Mount an external bucket.
	 * 
	 * @param e The action event.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		browser.mountExternalBucket();
	}
}
