package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The programs that open files, by extension ("Open with"). The first program of an extension is
 * its default. Stored in "associations.prop" of the config home: {@code <ext>.<n>} =
 * type TAB name TAB path TAB arguments.
 */
public final class Customizations {
	private static final Log log = LogFactory.getLog(Customizations.class);

	private static Customizations instance;

	/** Lower-case extension to Vector of {@link ProgramAssociation}. */
	private final Map associations = new HashMap();

	private Customizations() {
		load();
	}

	public static synchronized Customizations getInstance() {
		if (instance == null) {
			instance = new Customizations();
		}
		return instance;
	}

	/** Reads the associations at start-up. */
	public static void apply() {
		getInstance();
	}

	private static File getFile() {
		return new File(AppPaths.getConfigHome(), "associations.prop");
	}

	private void load() {
		File f = getFile();
		if (!f.exists()) {
			return;
		}
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			p.load(in);
		} catch (IOException e) {
			log.error("Cannot read " + f + ": " + e.getMessage());
			return;
		} finally {
			close(in);
		}
		Map sorted = new TreeMap();
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			int dot = key.lastIndexOf('.');
			try {
				sorted.put(key.substring(0, dot) + "\u0000" + String.format("%05d", Integer.valueOf(Integer.parseInt(key.substring(dot + 1)))), p.getProperty(key));
			} catch (RuntimeException ex) {
				log.warn("Bad association key " + key);
			}
		}
		for (Iterator i = sorted.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			String ext = ((String) e.getKey()).substring(0, ((String) e.getKey()).indexOf('\u0000'));
			String[] parts = ((String) e.getValue()).split("\t", -1);
			if (parts.length == 4) {
				try {
					getAssociations(ext).add(new ProgramAssociation(parts[1], parts[2].length() == 0 ? null : parts[2], parts[3], Integer.parseInt(parts[0])));
				} catch (NumberFormatException ex) {
					log.warn("Bad association " + e.getValue());
				}
			}
		}
	}

	/** @return the programs of an extension (a name without extension is its own key); the list is live. */
	public synchronized Vector getAssociations(String extension) {
		String key = extension == null ? "" : extension.toLowerCase();
		Vector list = (Vector) this.associations.get(key);
		if (list == null) {
			list = new Vector();
			this.associations.put(key, list);
		}
		return list;
	}

	/** Writes the associations. */
	public synchronized void save() {
		Properties p = new Properties();
		for (Iterator i = this.associations.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			Vector list = (Vector) e.getValue();
			for (int n = 0; n < list.size(); n++) {
				ProgramAssociation a = (ProgramAssociation) list.get(n);
				p.setProperty(e.getKey() + "." + n, a.type + "\t" + a.name + "\t" + (a.path == null ? "" : a.path) + "\t"
						+ (a.arguments == null ? "" : a.arguments));
			}
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(getFile());
			p.store(out, "File associations");
		} catch (IOException e) {
			log.error("Cannot write " + getFile() + ": " + e.getMessage());
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
