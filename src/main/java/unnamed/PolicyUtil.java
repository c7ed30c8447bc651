package unnamed;

import java.util.Map;

import org.jets3t.service.Jets3tProperties;

/**
 * Writes connection settings into the storage client's (jets3t) properties.
 */
public final class PolicyUtil {
	private PolicyUtil() {
	}

	/**
	 * Applies session options: a site (endpoint, port, http/https, path-style buckets) or a
	 * map of jets3t property names to values. Returns the properties.
	 */
	public static Jets3tProperties apply(Jets3tProperties props, Object options) {
		if (options instanceof Site) {
			applySite(props, (Site) options);
		} else if (options instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) options).entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					props.setProperty(e.getKey().toString(), e.getValue().toString());
				}
			}
		}
		return props;
	}

	/**
	 * The site's endpoint settings. A host other than the provider's default is reached with
	 * path-style bucket addresses (http://host:port/bucket/key).
	 */
	static Jets3tProperties applySite(Jets3tProperties props, Site site) {
		boolean gcs = site.isGcs();
		String prefix = gcs ? "gsservice.gs-endpoint" : "s3service.s3-endpoint";
		String service = gcs ? "gsservice." : "s3service.";
		String defaultHost = gcs ? ClientConfig.GCS_ENDPOINT : ClientConfig.S3_ENDPOINT;
		String host = site.getHost();
		if (host == null || host.trim().length() == 0) {
			host = defaultHost;
		}
		host = host.trim();
		boolean https = site.isSecureCloud();
		props.setProperty(prefix, host);
		props.setProperty(service + "https-only", String.valueOf(https));
		int port = site.getPort();
		if (port > 0 && port != (https ? 443 : 80)) {
			props.setProperty(prefix + (https ? "-https-port" : "-http-port"), String.valueOf(port));
		}
		if (!host.equalsIgnoreCase(defaultHost) && !host.toLowerCase().endsWith(".amazonaws.com")) {
			props.setProperty(service + "disable-dns-buckets", "true");
		}
		ProxyConfig proxy = site.getProxy(); // the client speaks through HTTP proxies only
		if (proxy != null && proxy.getType() == ProxyConfig.HTTP && proxy.getHost() != null) {
			props.setProperty("httpclient.proxy-autodetect", "false");
			props.setProperty("httpclient.proxy-host", proxy.getHost());
			props.setProperty("httpclient.proxy-port", String.valueOf(proxy.getPort()));
			if (proxy.getUser() != null) {
				props.setProperty("httpclient.proxy-user", proxy.getUser());
				props.setProperty("httpclient.proxy-password", proxy.getPassword() == null ? "" : proxy.getPassword());
			}
			if (proxy.getDomain() != null) {
				props.setProperty("httpclient.proxy-domain", proxy.getDomain());
			}
		}
		return props;
	}
}
