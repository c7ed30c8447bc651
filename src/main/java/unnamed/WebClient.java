package unnamed;

import java.io.IOException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.Proxy;

/**
 * Runs HTTP requests for the program's own web calls (the evaluation
 * licence), through the proxy set by ServiceFactory.
 */
public class WebClient {
	/** Used when no connection timeout is set: 30 s. */
	private static final int DEFAULT_TIMEOUT = 30000;

	private final SimpleConnectionManager connectionManager;
	private Proxy proxy = null;

	public WebClient(SimpleConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public SimpleConnectionManager getConnectionManager() {
		return connectionManager;
	}

	/**
	 * Sends the requests through this proxy; with a user name, the proxy's
	 * password is given when it asks for one.
	 */
	public void setProxy(Proxy proxy, final String user, final String password) {
		this.proxy = proxy;
		if (proxy != null && user != null && user.length() > 0) {
			final String proxyHost = proxy.address().toString();
			Authenticator.setDefault(new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					if (getRequestorType() == RequestorType.PROXY || proxyHost.contains(getRequestingHost())) {
						return new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
					}
					return null;
				}
			});
		}
	}

	/**
	 * Sends the request and returns the HTTP status code; the response is then
	 * read from the request.
	 */
	public int execute(HttpGetRequest request) throws IOException {
		int timeout = connectionManager.getParams().getIntParameter(DefaultConnectionParams.CONNECTION_TIMEOUT, DEFAULT_TIMEOUT);
		return request.send(proxy, timeout);
	}
}
