package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * An HTTP GET of one URL, run by a WebClient; the body is read from
 * getResponseStream() and the connection freed by release().
 */
public class HttpGetRequest {
	private final String url;
	private boolean followRedirects = false;
	private HttpURLConnection connection = null;
	private InputStream responseStream = null;

	public HttpGetRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setFollowRedirects(boolean follow) {
		this.followRedirects = follow;
	}

	/**
	 * Sends the request and returns the HTTP status code.
	 */
	int send(Proxy proxy, int timeout) throws IOException {
		URL target = new URL(url);
		connection = (HttpURLConnection) (proxy != null ? target.openConnection(proxy) : target.openConnection());
		connection.setInstanceFollowRedirects(followRedirects);
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		int status = connection.getResponseCode();
		responseStream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		return status;
	}

	/** The body of the response; null before the request was sent. */
	public InputStream getResponseStream() {
		return responseStream;
	}

	/** Closes the response and the connection. */
	public void release() {
		if (responseStream != null) {
			try {
				responseStream.close();
			} catch (IOException e) {
				// already closed
			}
			responseStream = null;
		}
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
