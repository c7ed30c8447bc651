package unnamed;

import java.net.InetAddress;

/**
 * Settings of active (PORT) mode: the local port range to listen on and the
 * external address to report to the server.
 */
public class ActiveModeConfig {
	/** A port range; 0/0 means any port. */
	public static class PortRange {
		public int min;
		public int max;
	}

	public final PortRange portRange = new PortRange();
	/** External address reported in PORT, null for the local one. */
	public InetAddress address;

	/**
	 * Sets the range from "min-max", a single port, or "0"/"" for any port.
	 * @throws IllegalArgumentException when the text is not a valid range
	 */
	public void setPortRange(String text) {
		int min = 0;
		int max = 0;
		String s = text == null ? "" : text.trim();
		if (s.length() > 0) {
			int dash = s.indexOf('-');
			try {
				if (dash < 0) {
					min = max = Integer.parseInt(s);
				} else {
					min = Integer.parseInt(s.substring(0, dash).trim());
					max = Integer.parseInt(s.substring(dash + 1).trim());
				}
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Invalid port range: " + text);
			}
			if (min < 0 || max > 65535 || min > max)
				throw new IllegalArgumentException("Invalid port range: " + text);
		}
		portRange.min = min;
		portRange.max = max;
	}
}
