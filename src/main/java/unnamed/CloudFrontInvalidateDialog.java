package unnamed;

import resources.bundle.StringUtil;

/** Progress of invalidating the selected objects in CloudFront distributions. */
public class CloudFrontInvalidateDialog extends ProgressDialog {
	public CloudFrontInvalidateDialog(RemoteDirectoryModel model) {
		super(AppContext.getInstance().getFrame(), StringUtil.tran("Invalidate"),
				StringUtil.tran("Invalidate CloudFront objects"));
	}
}
