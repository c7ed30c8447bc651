package unnamed;

public final class OAuthRequest extends BaseCredentials {
	public OAuthToken token;

	public OAuthConfig tokenClient;

	public OAuthRequest(OAuthConfig t, String endpoint) {
		this(t, endpoint, null);
	}

	public OAuthRequest(final OAuthConfig tokenClient, final String endpoint, final String refreshToken) {
		super(tokenClient.getClientId(), tokenClient.getClientSecret(), endpoint);
		this.tokenClient = tokenClient;

		if (refreshToken == null) {
			token = null;
		} else {
			token = new OAuthToken(null, refreshToken);
		}
	}

	public final OAuthToken getToken() {
		if (token == null) {
			return null;
		}

		if (token.isExpired()) {
			log.debug("Refreshing OAuth2 access token using refresh token");
			OAuthToken newToken = tokenClient.refreshAccessToken(token);
			token = newToken;
			log.debug("Refreshed OAuth2 access token with expiry at " + newToken.getExpiry());
		}
		return token;
	}
}
