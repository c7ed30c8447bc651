package unnamed;

/**
 * Logs a session out and closes it on a thread of its own, so that a slow or
 * hung server does not hold up the caller.
 */
public class DisconnectTask extends Thread {
	private final FtpSession session;

	/** @param threaded true when started by a worker thread, false from the UI or the idle check (daemon) */
	public DisconnectTask(FtpSession session, boolean threaded) {
		super("Disconnect");
		this.session = session;
		setDaemon(!threaded);
	}

	public void run() {
		FtpSession.destroySession(session);
	}
}
