package unnamed;

/**
 * The OAuth 2 client of the Google Storage sign-in: client id and secret. Google's sign-in
 * service is not part of this program: refreshing a token fails, so Google Storage sites use
 * interoperable access keys.
 */
public class OAuthConfig {
	private final String clientId;
	private final String clientSecret;

	public OAuthConfig(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	/** Always refused: the Google sign-in service is not available. */
	public OAuthToken refreshAccessToken(OAuthToken token) {
		throw new IllegalStateException("Google OAuth sign-in is not available; use interoperable access keys");
	}
}
