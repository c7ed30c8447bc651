package unnamed;

import java.util.Date;

/**
 * An OAuth 2 access token with its refresh token and expiry.
 */
public class OAuthToken {
	private final String accessToken;
	private final String refreshToken;
	private final Date expiry;

	/** A token known only by its refresh token (expired: it must be refreshed before use). */
	public OAuthToken(String accessToken, String refreshToken) {
		this(accessToken, refreshToken, null);
	}

	public OAuthToken(String accessToken, String refreshToken, Date expiry) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.expiry = expiry;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	/** True without an access token or when it expires within a minute. */
	public boolean isExpired() {
		return accessToken == null || expiry == null || expiry.getTime() - 60000L < System.currentTimeMillis();
	}

	public String getExpiry() {
		return expiry == null ? "(unknown)" : expiry.toString();
	}
}
