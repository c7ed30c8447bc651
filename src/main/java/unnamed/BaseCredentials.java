package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseCredentials {

	protected static final Log log = LogFactory.getLog(BaseCredentials.class);

	private String accessKey = null;

	private String secretKey = null;

	public BaseCredentials(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	public BaseCredentials(String username, String password, String endpoint) {
		this(username, password);
	}

	public final String getAccessKey() {
		return accessKey;
	}

	public final String getSecretKey() {
		return secretKey;
	}
}
