/*
 * Acts as a connection over an already connected socket, which the global SSL layer wraps at
 * construction time. Every later operation uses the wrapped socket, and IOExceptions from the
 * getters are rethrown unchecked.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import org.apache.commons.logging.LogFactory;

public class SocketConnection
  implements Connection
{
  static
  {
    LogFactory.getLog(SocketConnection.class);
  }

  private Socket socket = null;

  /**
   * The wrapped socket replaces the one passed in. If wrapping throws, the exception propagates,
   * and no connection object is created.
   */
  protected SocketConnection(Socket socket, Site socketConfig)
  {
    try
    {
      SslInterface layer = GlobalOptions.getInstance().getSslInterface();
      this.socket = layer.wrapSocket(socketConfig, socket, true);
    } catch(Exception e)
    {
      // This precise rethrow compiles without a throws clause only because the try block throws no
      // checked exceptions.
      throw e;
    }
  }

  public void setTimeout(int ms)
  {
    try
    {
      socket.setSoTimeout(ms);
    } catch(SocketException e)
    {
      throw sneakyThrow(e);
    }
  }

  public int getLocalPort()
  {
    return socket.getLocalPort();
  }

  public OutputStream getOutputStream()
  {
    try
    {
      return socket.getOutputStream();
    } catch(IOException e)
    {
      throw sneakyThrow(e);
    }
  }

  public InputStream getInputStream()
  {
    try
    {
      return socket.getInputStream();
    } catch(IOException e)
    {
      throw sneakyThrow(e);
    }
  }

  public void close()
    throws IOException
  {
    // This closes the wrapped socket, not the original one directly.
    socket.close();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
}
