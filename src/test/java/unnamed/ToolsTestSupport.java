package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;


/**
 * For the sync, CloudFront and tools tests: a fresh config home (the free edition already chosen) and the main
 * window built as the launcher builds it; Swing helpers that act as the user would.
 */
class ToolsTestSupport extends StartTestSupport {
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

	static Window waitForWindow(Class<?> type) throws Exception {
		return waitForWindow(type, x -> true);
	}

	static Window waitForWindow(Class<?> type, java.util.function.Predicate<Window> which) throws Exception {
		return waitForWindow(x -> type.isInstance(x) && which.test(x), java.util.List.of());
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
		waitForRows(pane);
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
}
