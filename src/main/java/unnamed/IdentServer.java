package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The ident server (RFC 1413) of the network settings: some FTP servers ask
 * the client's ident port who opened a connection; it answers every query
 * "ports : USERID : system : user id" with the configured system and user id.
 */
public final class IdentServer extends Thread {
	private static final Log log = LogFactory.getLog(IdentServer.class);
	private static IdentServer running;

	private final ServerSocket socket;
	private final String system;
	private final String userId;

	private IdentServer(ServerSocket socket, String system, String userId) {
		super("Ident server");
		this.socket = socket;
		this.system = system;
		this.userId = userId;
		setDaemon(true);
	}

	/** Starts, restarts or stops the server as the global options say. */
	public static synchronized void applyOptions() {
		stopServer();
		GlobalOptions o = GlobalOptions.getInstance();
		if (!o.isIdentServerEnabled())
			return;
		try {
			String user = o.getIdentUserId();
			if (user == null || user.length() == 0)
				user = System.getProperty("user.name", "anonymous");
			running = new IdentServer(new ServerSocket(o.getIdentPort()), o.getIdentSystem(), user);
			running.start();
		} catch (IOException e) {
			log.error("Cannot start the ident server on port " + o.getIdentPort() + ": " + e.getMessage());
		}
	}

	public static synchronized void stopServer() {
		if (running != null) {
			try {
				running.socket.close();
				running.join(2000); // the port is free once the accepting thread has let go of it
			} catch (IOException e) {
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			running = null;
		}
	}

	public static synchronized boolean isRunning() {
		return running != null;
	}

	public void run() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				try {
					client.setSoTimeout(30000);
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
					Writer out = new OutputStreamWriter(client.getOutputStream(), "US-ASCII");
					String query = in.readLine();
					if (query != null) {
						out.write(answer(query) + "\r\n");
						out.flush();
					}
				} finally {
					client.close();
				}
			} catch (IOException e) {
				if (!socket.isClosed())
					log.debug("Ident query failed: " + e.getMessage());
			}
		}
	}

	/** @return the reply to "server-port , client-port" */
	String answer(String query) {
		String q = query.trim();
		int comma = q.indexOf(',');
		if (comma < 0)
			return q + " : ERROR : INVALID-PORT";
		try {
			int a = Integer.parseInt(q.substring(0, comma).trim());
			int b = Integer.parseInt(q.substring(comma + 1).trim());
			return a + " , " + b + " : USERID : " + (system == null || system.length() == 0 ? "UNIX" : system)
					+ " : " + userId;
		} catch (NumberFormatException e) {
			return q + " : ERROR : INVALID-PORT";
		}
	}
}
