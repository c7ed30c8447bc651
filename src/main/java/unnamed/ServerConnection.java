/*
 * Acts as a passive-mode connection that owns a listening socket and accepts one client only when
 * a stream is first requested. The accepted socket takes on the listener's timeout and is wrapped
 * by the global SSL layer. IOExceptions are rethrown unchecked, because the stream getters and
 * setTimeout declare none.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public final class ServerConnection
  implements Connection
{
  private ServerSocket serverSocket = null;
  private Socket clientSocket = null;
  private Site socketConfig;

  protected ServerConnection(ServerSocket serverSocket, Site config)
  {
    this.serverSocket = serverSocket;
    this.socketConfig = config;
  }

  /**
   * Before a client is accepted, only the listener gets the timeout; acceptClient later copies it
   * onto the accepted socket.
   */
  public void setTimeout(int ms)
  {
    try
    {
      serverSocket.setSoTimeout(ms);
      if(clientSocket != null)
        clientSocket.setSoTimeout(ms);
    } catch(SocketException e)
    {
      throw sneakyThrow(e);
    }
  }

  public int getLocalPort()
  {
    return serverSocket.getLocalPort();
  }

  /**
   * The first call blocks in accept(), and later calls reuse the socket. If wrapping fails, the
   * raw socket is closed and the error comes back as an IOException that keeps only the message.
   */
  private void acceptClient()
    throws IOException
  {
    if(clientSocket == null)
    {
      Socket rawSocket = serverSocket.accept();
      rawSocket.setSoTimeout(serverSocket.getSoTimeout());
      try
      {
        SslInterface layer = GlobalOptions.getInstance().getSslInterface();
        clientSocket = layer.wrapSocket(socketConfig, rawSocket, true);
      } catch(Exception e)
      {
        try { rawSocket.close(); } catch(IOException ignored) { }
        throw new IOException(e.getMessage());
      }
    }
  }

  public OutputStream getOutputStream()
  {
    try
    {
      acceptClient();
      return clientSocket.getOutputStream();
    } catch(IOException e)
    {
      throw sneakyThrow(e);
    }
  }

  public InputStream getInputStream()
  {
    try
    {
      acceptClient();
      return clientSocket.getInputStream();
    } catch(IOException e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * Clearing clientSocket means a later stream request would try to accept on the closed listener,
   * which fails.
   */
  public void close()
    throws IOException
  {
    if(clientSocket != null)
    {
      clientSocket.close();
      clientSocket = null;
    }
    serverSocket.close();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    // The unchecked cast to T is erased at runtime, so a checked exception is thrown without being
    // declared. Callers write "throw sneakyThrow(e)" only to satisfy the compiler.
    throw (T) thrown;
  }
}
