package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Records when the program starts and exits (session.prop in the config
 * home), so that a start can tell whether the last run ended normally.
 */
public class Bootstrap {
	private static final Log log = LogFactory.getLog(Bootstrap.class);
	private static final String FILE_NAME = "session.prop";
	private static Bootstrap instance = null;

	private final Properties record = new Properties();

	public static synchronized Bootstrap getInstance() {
		if (instance == null) {
			instance = new Bootstrap();
			instance.read();
		}
		return instance;
	}

	private static File getFile() {
		return new File(AppPaths.getConfigHome(), FILE_NAME);
	}

	private void read() {
		File file = getFile();
		if (!file.isFile()) {
			return;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			record.load(in);
		} catch (IOException e) {
			log.warn("Cannot read " + file + ": " + e.getMessage());
		} finally {
			close(in);
		}
	}

	private synchronized void write() {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile());
			record.store(out, "Program runs");
		} catch (IOException e) {
			log.warn("Cannot write the run record: " + e.getMessage());
		} finally {
			close(out);
		}
	}

	/**
	 * True when the last run started and did not record its exit (it was
	 * killed or crashed). Answers for the run before this one.
	 */
	public synchronized boolean lastRunCrashed() {
		return record.getProperty("started") != null && record.getProperty("exited") == null;
	}

	/** Records the start of this run. */
	public synchronized void recordStart(Date when) {
		record.setProperty("started", String.valueOf(when.getTime()));
		record.remove("exited");
		record.remove("reason");
		write();
	}

	/** Records a normal exit; reason may be null. */
	public synchronized void recordExit(String reason, Date when) {
		record.setProperty("exited", String.valueOf(when.getTime()));
		if (reason != null) {
			record.setProperty("reason", reason);
		}
		write();
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				log.debug(e.getMessage());
			}
		}
	}
}
