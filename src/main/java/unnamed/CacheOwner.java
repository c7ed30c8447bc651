package unnamed;

/**
 * Holds when the directory cache was last cleaned of old listings ({@link CacheExpiryTask}).
 */
public class CacheOwner {
	/** Time of the last cleaning, in milliseconds. */
	long lastCleanup;
}
