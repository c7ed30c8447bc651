package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Counts the open storage service connections (S3 / Google Storage clients, each with its own
 * HTTP connection pool) for diagnostics.
 */
public final class UrlSigningSession {
	private static final Log log = LogFactory.getLog(UrlSigningSession.class);
	private static final AtomicInteger open = new AtomicInteger();

	private UrlSigningSession() {
	}

	static void opened() {
		open.incrementAndGet();
	}

	static void closed() {
		open.decrementAndGet();
	}

	/** Logs how many storage service connection pools are open. */
	public static void printPoolStatus() {
		log.info("Open storage service connection pools: " + open.get());
	}
}
