package unnamed;

import java.util.Date;
import java.util.Map;

/**
 * A CloudFront streaming (RTMP) distribution.
 */
public class FolderItem extends Cookie {
	public FolderItem(String id, String status, Date lastModified, String domainName, Map activeTrustedSigners,
		StreamingConfig config) {
		super(id, status, lastModified, null, domainName, config);
	}
}
