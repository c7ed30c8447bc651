package unnamed;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Sets up the program's web clients with the user's proxy settings.
 */
public class ServiceFactory {

	private ServiceFactory() {
	}

	/**
	 * Makes the client use the proxy: an HTTP proxy (type 2) or a SOCKS one
	 * (types 3 and 4); none when the profile is null, has no host, or is an
	 * FTP proxy.
	 */
	public static void configure(WebClient client, ProxyConfig proxy) {
		if (proxy == null || proxy.getHost() == null || proxy.getHost().trim().length() == 0) {
			client.setProxy(null, null, null);
			return;
		}
		Proxy.Type type;
		switch (proxy.getType()) {
		case ProxyConfig.HTTP:
			type = Proxy.Type.HTTP;
			break;
		case ProxyConfig.SOCKS4:
		case ProxyConfig.SOCKS5:
			type = Proxy.Type.SOCKS;
			break;
		default:
			client.setProxy(null, null, null);
			return;
		}
		Proxy javaProxy = new Proxy(type, InetSocketAddress.createUnresolved(proxy.getHost().trim(), proxy.getPort()));
		client.setProxy(javaProxy, proxy.getUsername(), proxy.getPassword());
	}
}
