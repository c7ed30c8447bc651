package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * For the start, main window and licence tests: a new config home, the launcher run as the README command runs it
 * (with the user's answer to the product choice), and Swing helpers that act as the user would.
 */
class StartTestSupport {
	static File home;
	/** URLs the program tried to open in a browser (there is none here: WindowUtil logs them on System.err). */
	static final List<String> browsed = new CopyOnWriteArrayList<String>();

	/** A new, empty config home; must run before the program's classes load. */
	static File newHome() throws Exception {
		home = Files.createTempDirectory("s-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		// the log line of WindowUtil.browse when no browser is there
		PrintStream err = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			StringBuilder line = new StringBuilder();

			public void write(int b) {
				err.write(b);
				if (b != '\n') {
					line.append((char) b);
					return;
				}
				int i = line.indexOf("No desktop browser available, URL: ");
				if (i >= 0)
					browsed.add(line.substring(i + 35).trim());
				line.setLength(0);
			}
		}, true));
		return home;
	}

	/**
	 * Runs crossftp.ui.MainFrameWindow.main; when the product choice comes up, picks the radio button with this
	 * label and presses Next; then {@code afterChoice} (may be null) answers what follows. Returns the main window.
	 */
	static MainFrame launch(String choiceLabel, Runnable afterChoice) throws Exception {
		Throwable[] failure = new Throwable[1];
		Thread main = new Thread(() -> {
			try {
				crossftp.ui.MainFrameWindow.main(new String[0]);
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		main.start();
		if (choiceLabel != null) {
			answerWindow(ProductChoiceDialog.class::isInstance, List.of(), choice -> {
				button(choice, StringUtil.tran(choiceLabel)).doClick();
				button(choice, StringUtil.tran("Next") + " >").doClick();
			});
			if (afterChoice != null)
				afterChoice.run();
		}
		main.join(60000);
		if (failure[0] != null)
			throw new AssertionError("start failed", failure[0]);
		assertFalse(main.isAlive(), "the start did not end");
		return AppContext.getMainFrame();
	}

	static Properties options() throws Exception {
		return props(new File(AppPaths.getConfigHome(), "options.prop"));
	}

	static Properties props(File f) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		return p;
	}

	/** The menu item of the main window's menu bar whose action is of this class. */
	static JMenuItem menuItem(MainFrame frame, Class<?> action) {
		JMenuItem item = findItem(frame.getJMenuBar(), i -> action.isInstance(i.getAction()));
		assertNotNull(item, "no menu item for " + action.getSimpleName());
		return item;
	}

	/** The item of a menu or pop-up menu, in its submenus too, that shows this text. */
	static JMenuItem menuItem(MenuElement menu, String text) {
		JMenuItem item = findItem(menu, i -> text.equals(i.getText()));
		assertNotNull(item, "no menu item " + text);
		return item;
	}

	private static JMenuItem findItem(MenuElement e, Predicate<JMenuItem> which) {
		for (MenuElement c : e.getSubElements()) {
			if (c instanceof JMenuItem && !(c instanceof JMenu) && which.test((JMenuItem) c))
				return (JMenuItem) c;
			JMenuItem found = findItem(c, which);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Clicks the menu item later on the event thread (the click may open a modal dialog). */
	static void clickLater(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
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
		long end = System.currentTimeMillis() + 30000;
		while (!c.call()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	/** Waits until a listing of the pane that may be about to start has posted its rows and their sort has ended (a later update of the rows clears a selection). */
	static void waitForRows(FilePanel pane) throws Exception {
		Thread.sleep(300);
		waitFor(() -> !(pane instanceof RemoteDirectoryPanel) || !((RemoteDirectoryPanel) pane).getDirectoryModel().isLoading());
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Sort files")));
	}

	static Window showing(Class<?> type) {
		for (Window x : Window.getWindows())
			if (type.isInstance(x) && x.isShowing())
				return x;
		return null;
	}

	static Window waitForWindow(Class<?> type) throws Exception {
		waitFor(() -> showing(type) != null);
		return showing(type);
	}

	/** The newest showing window that {@code which} accepts and {@code before} does not hold, once there is one. */
	static Window waitForWindow(Predicate<Window> which, List<Window> before) throws Exception {
		Window[] d = new Window[1];
		waitFor(() -> {
			for (Window x : Window.getWindows())
				if (x.isShowing() && which.test(x) && !before.contains(x))
					d[0] = x;
			return d[0] != null;
		});
		return d[0];
	}

	/**
	 * Answers the dialog that the step under test opens: waits for the newest showing window that {@code which}
	 * accepts and {@code before} (what showed before the step) does not hold, then runs {@code answer} on it on the
	 * event thread (an option pane's value set back first), again while it stays open, until it has closed: an
	 * answer that came too early or was lost cannot leave it open. One still open after 30 s is disposed and fails.
	 */
	static Window answerWindow(Predicate<Window> which, List<Window> before, Consumer<Window> answer) throws Exception {
		Window[] d = { waitForWindow(which, before) };
		for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(500)) {
			waitFor(StartTestSupport::noDialogOpening);
			boolean late = System.currentTimeMillis() > end;
			onEdt(() -> {
				JOptionPane pane = find(d[0], JOptionPane.class);
				if (late)
					d[0].dispose();
				else if (d[0].isShowing()) {
					if (pane != null)
						pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
					answer.accept(d[0]);
				}
				return null;
			});
			assertFalse(late, () -> "the dialog did not close: " + text(d[0]));
			if (!d[0].isShowing())
				return d[0];
		}
	}

	/**
	 * Whether no thread is between showing a modal dialog and waiting in its loop: a dialog shown off the event thread
	 * and closed in that moment stays hidden with its caller blocked for good (Dialog.show), so no answer goes then.
	 */
	static boolean noDialogOpening() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement f : stack)
				if (f.getClassName().startsWith("java.awt.WaitDispatchSupport"))
					break;
				else if (f.getClassName().equals("java.awt.Dialog") && f.getMethodName().equals("show"))
					return false;
		return true;
	}

	/** Begins behind the licence gate: AppContext holds what a verified licence sets (no key is made). */
	static License licensed() {
		License licence = new License();
		licence.user = "Tester";
		licence.type = 0;
		licence.expiry = Long.MAX_VALUE;
		AppContext.getInstance().applyLicense(licence);
		return licence;
	}

	static boolean isOptionDialog(Window w) {
		return w instanceof JDialog && find(w, JOptionPane.class) != null;
	}

	/**
	 * Answers the option pane dialog that the step under test opened (see answerWindow); returns its option pane, taken
	 * while it was showing (a closed option pane dialog empties itself).
	 */
	static JOptionPane answerDialog(Consumer<JOptionPane> answer) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		answerWindow(StartTestSupport::isOptionDialog, List.of(), w -> answer.accept(pane[0] = find(w, JOptionPane.class)));
		return pane[0];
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

	/** The text of every label, text component and option pane message in the window. */
	static String text(Container c) {
		StringBuilder b = new StringBuilder();
		for (Component x : c.getComponents()) {
			if (x instanceof javax.swing.JLabel)
				b.append(((javax.swing.JLabel) x).getText()).append('\n');
			if (x instanceof javax.swing.text.JTextComponent)
				b.append(((javax.swing.text.JTextComponent) x).getText()).append('\n');
			if (x instanceof Container)
				b.append(text((Container) x));
		}
		return b.toString();
	}
}
