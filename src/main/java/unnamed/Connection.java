package unnamed;

import java.io.IOException;

/**
 * A data connection of an FTP transfer (client socket or listening server socket).
 */
public interface Connection {
	void setTimeout(int ms);

	int getLocalPort();

	void close() throws IOException;
}
