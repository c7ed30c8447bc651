/*
 * Serves one data connection by listening on a server socket and accepting a single peer lazily,
 * the first time either stream is requested. Both streams then come from that same accepted
 * socket. The timeout set here bounds the wait for a peer and is copied onto the accepted socket.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public final class ServerSocketConnection implements Connection {

    private ServerSocket serverSocket = null;
    private Socket clientSocket = null;

    protected ServerSocketConnection(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public final void setTimeout(int time) {
        try {
            serverSocket.setSoTimeout(time);
            // Before a peer is accepted, only the listener gets the timeout, and acceptClient
            // copies it over later.
            if (clientSocket != null) {
                clientSocket.setSoTimeout(time);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final int getLocalPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Blocks until a peer connects, or throws SocketTimeoutException once the listener's timeout
     * runs out. Later calls reuse the accepted socket.
     */
    private void acceptClient() throws IOException {
        if (clientSocket == null) {
            clientSocket = serverSocket.accept();
            clientSocket.setSoTimeout(serverSocket.getSoTimeout());
        }
    }

    public final OutputStream openOutputStream() {
        try {
            acceptClient();
            return clientSocket.getOutputStream();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final InputStream openInputStream() {
        try {
            acceptClient();
            return clientSocket.getInputStream();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final void close() throws IOException {
        if (clientSocket != null) {
            clientSocket.close();
            clientSocket = null;
        }
        serverSocket.close();
    }

    // Rethrows any throwable unchecked, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
