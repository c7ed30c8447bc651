package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Invalidates files in CloudFront distributions: collects the object keys of
 * the files walked (folders recursively), then sends one invalidation batch per
 * distribution when the walk is finished.
 */
public class DistributionOperation implements FileAction {
	private static final Log log = LogFactory.getLog(DistributionOperation.class);

	private final List distributions;
	private final List keys = new ArrayList();
	private FtpSession session;

	/** @param distributions the distributions ({@link Cookie}) to invalidate in */
	public DistributionOperation(List distributions) {
		this.distributions = distributions;
	}

	public void run(RemoteFile file, ActionContext context) {
		if (context.currentFolder != null)
			session = context.currentFolder;
		if (file.isDirectory())
			return;
		String key = objectKey(file.getPath());
		if (key.length() > 0)
			keys.add(key);
	}

	/** @return the path without its bucket: "/bucket/dir/a.txt" gives "dir/a.txt" */
	static String objectKey(String path) {
		String p = path.startsWith("/") ? path.substring(1) : path;
		int slash = p.indexOf('/');
		return slash < 0 ? "" : p.substring(slash + 1);
	}

	public void finish(ActionContext context) {
		if (context.currentFolder != null)
			session = context.currentFolder;
		if (keys.isEmpty()) {
			context.notifyMessage(StringUtil.tran("No file to invalidate"));
			return;
		}
		if (session == null) {
			context.notifyFailure(null, new CloudFrontException("Session is null"));
			return;
		}
		String[] objectKeys = (String[]) keys.toArray(new String[keys.size()]);
		for (Iterator it = distributions.iterator(); it.hasNext();) {
			Cookie distribution = (Cookie) it.next();
			try {
				Invalidation invalidation = session.queryDistribution(distribution.id, objectKeys,
						String.valueOf(System.currentTimeMillis()));
				context.notifyMessage(StringUtil.tran("ok") + " " + distribution.domainName + ": "
						+ objectKeys.length + " " + StringUtil.tran("objects") + ", "
						+ (invalidation == null ? "" : invalidation.state));
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				context.notifyFailure(null, e);
			}
		}
	}

	/** Walks folders to any depth. */
	public int getOrder() {
		return Integer.MAX_VALUE;
	}

	public boolean requiresConnection() {
		return true;
	}

	public boolean isRecursive() {
		return true;
	}

	public boolean isInterruptible() {
		return false;
	}

	public boolean isQueueable() {
		return false;
	}
}
