package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * For the sync, CloudFront and tools tests: a fresh config home (the free edition already chosen) and the main
 * window built as the launcher builds it; Swing helpers that act as the user would.
 */
class ToolsTestSupport {
	static File home;
	static MainFrame frame;

	/** Sets a fresh config home; must run before the program's classes load. */
	static File configHome() throws Exception {
		home = Files.createTempDirectory("f-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		File conf = new File(home, ".crossftp");
		conf.mkdirs();
		Files.write(new File(conf, "options.prop").toPath(), "liteVersion=T\n".getBytes("ISO-8859-1"));
		return home;
	}

	/** The main window, as crossftp.ui.MainFrameWindow builds and shows it. */
	static MainFrame mainWindow() throws Exception {
		configHome();
		AppPaths.startup();
		frame = onEdt(() -> {
			MainFrame screen = new MainFrame(null, null, new FrameSettings());
			screen.restoreTabs();
			screen.setVisible(true);
			return screen;
		});
		return frame;
	}

	// ---- helpers

	static String StringUtilT(String key) {
		return resources.bundle.StringUtil.tran(key);
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		Exception[] e = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception x) {
				e[0] = x;
			}
		});
		if (e[0] != null)
			throw e[0];
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.call()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	static Window waitForWindow(Class<?> type) throws Exception {
		return waitForWindow(type, x -> true);
	}

	static Window waitForWindow(Class<?> type, java.util.function.Predicate<Window> which) throws Exception {
		Window[] w = new Window[1];
		waitFor(() -> {
			for (Window x : Window.getWindows())
				if (type.isInstance(x) && x.isShowing() && which.test(x))
					w[0] = x;
			return w[0] != null;
		});
		return w[0];
	}

	static AbstractButton button(Container c, String text) {
		for (Component x : c.getComponents()) {
			if (x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()))
				return (AbstractButton) x;
			if (x instanceof Container) {
				AbstractButton b = button((Container) x, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Selects the rows of the pane whose files have these names, as a user's clicks would. */
	static void selectNames(FilePanel pane, String... names) throws Exception {
		waitFor(() -> onEdt(() -> {
			int found = 0;
			for (int i = 0; i < pane.fileTable.getRowCount(); i++) {
				Object v = pane.fileTable.getValueAt(i, 0);
				for (String n : names)
					if (v instanceof RemoteFile && n.equals(((RemoteFile) v).getName()))
						found++;
			}
			return found == names.length;
		}));
		Thread.sleep(300); // let a listing that is still loading finish
		onEdt(() -> {
			pane.fileTable.clearSelection();
			for (int i = 0; i < pane.fileTable.getRowCount(); i++) {
				Object v = pane.fileTable.getValueAt(i, 0);
				for (String n : names)
					if (v instanceof RemoteFile && n.equals(((RemoteFile) v).getName()))
						pane.fileTable.addRowSelectionInterval(i, i);
			}
			assertEquals(names.length, pane.fileTable.getSelectedRowCount());
			return null;
		});
	}

	/** The item of the main window's menus (one level of sub-menus) whose text starts so. */
	static javax.swing.JMenuItem menuItem(String text) {
		javax.swing.JMenuBar bar = AppContext.getInstance().getFrame().getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			javax.swing.JMenu menu = bar.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				javax.swing.JMenuItem item = menu.getItem(i);
				if (item != null && item.getText() != null && item.getText().startsWith(text))
					return item;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (c.getSuperclass() != null && !java.util.Arrays.stream(c.getDeclaredFields()).anyMatch(x -> x.getName().equals(name)))
			c = c.getSuperclass();
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component x : c.getComponents()) {
			if (type.isInstance(x))
				return type.cast(x);
			if (x instanceof Container) {
				T t = find((Container) x, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
