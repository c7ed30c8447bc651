package unnamed;

/**
 * Told when a session to a site connects or disconnects.
 */
public interface SiteEventListener {
	void siteConnected(Site site, boolean connected);
}
