/*
 * Holds the client connection settings, each field starting at a default: HTTPS, three retries, a
 * pool of 50, 50-second connect and read timeouts, and no proxy. Only the protocol and proxy
 * fields have setters, so the other values keep their defaults.
 */
package unnamed;

import com.amazonaws.Protocol;

public final class Config {

	public Config() {
	}

	/**
	 * Computed once when the class loads and shared by every instance as its starting user agent;
	 * no setter replaces it.
	 */
	public static final String defaultAgent = AgentInfo.getDefaultAgent();

	private String userAgent = defaultAgent;
	private int maxRetries = 3;

	private Protocol protocol = Protocol.HTTPS;

	private String proxyHost = null;
	/**
	 * Starts at -1 while no proxy host is set.
	 */
	private int proxyPort = -1;

	private String proxyUser = null;
	private String password = null;
	private String realm = null;

	private String extraHeader = null;

	private int poolSize = 50;
	/**
	 * 50 * 1000 = 50,000 ms, which is 50 seconds; the read timeout uses the same value.
	 */
	private int connectTimeout = 50 * 1000; //in milli-seconds
	private int readTimeout = 50 * 1000; //in milli-seconds

	private int priority = 0;
	private int delay = 0;

	public final Protocol getProtocol() {
		return protocol;
	}

	public final void setProtocol(Protocol protocol2) {
		protocol = protocol2;
	}

	public final int getPoolSize() {
		return poolSize;
	}

	public final String getUserAgent() {
		return userAgent;
	}

	public final String getProxyHost() {
		return proxyHost;
	}

	public final void setProxyHost(String host) {
		proxyHost = host;
	}

	public final int getProxyPort() {
		return proxyPort;
	}

	public final void setProxyPort(int port) {
		proxyPort = port;
	}

	public final String getProxyUser() {
		return proxyUser;
	}

	public final void setProxyUser(String user) {
		proxyUser = user;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String pwd) {
		password = pwd;
	}

	public final String getRealm() {
		return realm;
	}

	public final void setRealm(String realm) {
		this.realm = realm;
	}

	public final String getExtraHeader() {
		return null;
	}

	public final int getMaxRetries() {
		return maxRetries;
	}

	public final int getConnectTimeout() {
		return connectTimeout;
	}

	public final int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * Builds a new two-element array of zeros on each call, so a caller that changes it affects no
	 * other caller.
	 */
	public final int[] getRetryDelays() {
		return new int[] { 0, 0 };
	}
}
