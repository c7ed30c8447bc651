package unnamed;

/**
 * Writes an event of a client to the transfer log (see FtpSession.logTransfer).
 */
public final class TransferLog {

	private TransferLog() {
	}

	/**
	 * @param event the event code ("m" = archive uploaded, ...)
	 * @param source extra information, e.g. "archiveid=..."
	 */
	public static void log(String event, Site site, String remote, boolean directory, long size, String source) {
		FtpSession.logTransfer(event, site, remote, directory, size, source);
	}
}
