package unnamed;

/**
 * A proxy server entry of the global options. Types: 1 none, 2 HTTP, 3 SOCKS 4,
 * 4 SOCKS 5, 5 FTP OPEN, 6 FTP SITE.
 */
public class ProxyConfig implements Cloneable {
	public static final int NONE = 1;
	public static final int HTTP = 2;
	public static final int SOCKS4 = 3;
	public static final int SOCKS5 = 4;
	public static final int FTP_OPEN = 5;
	public static final int FTP_SITE = 6;

	private String name;
	private int type = NONE;
	private String host;
	private int port;
	private String user;
	private String userText;
	private String password;
	private String domain;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUsername() {
		return user;
	}

	public void setUsername(String user) {
		this.user = user;
	}

	/** The user name as typed in the dialog (may be empty). */
	public String getUserText() {
		return userText;
	}

	public void setUserText(String userText) {
		this.userText = userText;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	public String toString() {
		return name;
	}
}
