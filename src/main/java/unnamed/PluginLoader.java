package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The state of the main window kept between runs, in window.prop of the
 * config home: size, divider positions, queue layout, and the open tabs of
 * each side with the selected one.
 */
public class PluginLoader {
	private static final Log log = LogFactory.getLog(PluginLoader.class);
	private static final String FILE_NAME = "window.prop";

	private static PluginLoader instance = null;

	private int width = 950;
	private int height = 650;
	private int dividerLeft = 0;
	private int dividerRight = 475;
	private int queueDivider = 0;
	private int layoutMode = 0;
	private final List<TabState> leftTabs = new ArrayList<TabState>();
	private final List<TabState> rightTabs = new ArrayList<TabState>();
	private int leftActive = 0;
	private int rightActive = 0;

	public static synchronized PluginLoader getInstance() {
		if (instance == null) {
			instance = new PluginLoader();
			instance.load();
		}
		return instance;
	}

	private static File getFile() {
		return new File(AppPaths.getConfigHome(), FILE_NAME);
	}

	/** Reads the saved state; keeps the defaults where nothing is saved. */
	public synchronized void load() {
		File file = getFile();
		if (!file.isFile()) {
			return;
		}
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			p.load(in);
		} catch (IOException e) {
			log.warn("Cannot read " + file + ": " + e.getMessage());
			return;
		} finally {
			close(in);
		}
		width = getInt(p, "width", width);
		height = getInt(p, "height", height);
		dividerLeft = getInt(p, "divider.left", dividerLeft);
		dividerRight = getInt(p, "divider.right", dividerRight);
		queueDivider = getInt(p, "divider.queue", queueDivider);
		layoutMode = getInt(p, "layout", layoutMode);
		readTabs(p, "tabs.left.", leftTabs);
		readTabs(p, "tabs.right.", rightTabs);
		leftActive = getInt(p, "tabs.left.active", 0);
		rightActive = getInt(p, "tabs.right.active", 0);
	}

	/** Stores the state, with the tabs the main window has open now. */
	public synchronized void saveSettings() {
		MainFrame screen = AppContext.getMainFrame();
		if (screen != null) {
			setTabs(leftTabs, screen.getTabStates(true));
			setTabs(rightTabs, screen.getTabStates(false));
			leftActive = Math.max(0, screen.getSelectedTabIndex(true));
			rightActive = Math.max(0, screen.getSelectedTabIndex(false));
		}
		Properties p = new Properties();
		p.setProperty("width", String.valueOf(width));
		p.setProperty("height", String.valueOf(height));
		p.setProperty("divider.left", String.valueOf(dividerLeft));
		p.setProperty("divider.right", String.valueOf(dividerRight));
		p.setProperty("divider.queue", String.valueOf(queueDivider));
		p.setProperty("layout", String.valueOf(layoutMode));
		writeTabs(p, "tabs.left.", leftTabs);
		writeTabs(p, "tabs.right.", rightTabs);
		p.setProperty("tabs.left.active", String.valueOf(leftActive));
		p.setProperty("tabs.right.active", String.valueOf(rightActive));
		OutputStream out = null;
		try {
			out = new FileOutputStream(getFile());
			p.store(out, "Window state");
		} catch (IOException e) {
			log.error("Cannot save the window state: " + e.getMessage(), e);
		} finally {
			close(out);
		}
	}

	private static void setTabs(List<TabState> target, List source) {
		target.clear();
		for (Object state : source) {
			target.add((TabState) state);
		}
	}

	private static void readTabs(Properties p, String prefix, List<TabState> tabs) {
		tabs.clear();
		int count = getInt(p, prefix + "count", 0);
		for (int i = 0; i < count; i++) {
			String key = p.getProperty(prefix + i + ".key");
			if (key == null) {
				continue;
			}
			tabs.add(new TabState(key, p.getProperty(prefix + i + ".path"), getInt(p, prefix + i + ".column", 0),
					!"false".equals(p.getProperty(prefix + i + ".ascending"))));
		}
	}

	private static void writeTabs(Properties p, String prefix, List<TabState> tabs) {
		p.setProperty(prefix + "count", String.valueOf(tabs.size()));
		for (int i = 0; i < tabs.size(); i++) {
			TabState tab = tabs.get(i);
			p.setProperty(prefix + i + ".key", tab.key);
			if (tab.path != null) {
				p.setProperty(prefix + i + ".path", tab.path);
			}
			p.setProperty(prefix + i + ".column", String.valueOf(tab.sortColumn));
			p.setProperty(prefix + i + ".ascending", String.valueOf(tab.ascending));
		}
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

	private static int getInt(Properties p, String key, int defaultValue) {
		try {
			String value = p.getProperty(key);
			return value != null ? Integer.parseInt(value.trim()) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** Width of the quick connect bar's host field. */
	public int getDividerLeft() {
		return dividerLeft;
	}

	public void setDividerLeft(int dividerLeft) {
		this.dividerLeft = dividerLeft;
	}

	/** Position of the divider between the left and right panes, in pixels. */
	public int getDividerRight() {
		return dividerRight;
	}

	/** Saves the position of the divider between the panes. */
	public void setQueueVPos(int position) {
		this.dividerRight = position;
	}

	/** Position of the divider between the panes and the queue; 0 for the default. */
	public int getQueueDivider() {
		return queueDivider;
	}

	/** Saves the position of the divider between the panes and the queue. */
	public void setQueueHPos(int position) {
		this.queueDivider = position;
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
	}

	/** The tabs open on one side at the last exit (left: true). */
	public List getTabStates(boolean left) {
		return new ArrayList<TabState>(left ? leftTabs : rightTabs);
	}

	public int getActiveTabIndex(boolean left) {
		return left ? leftActive : rightActive;
	}
}
