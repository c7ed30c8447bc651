package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The start and the main window, run from the launcher on a new config home. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartWindowTest extends StartTestSupport {
	static MainFrame frame;
	static File sub1;

	@BeforeAll
	static void start() throws Exception {
		newHome();
		for (String n : new String[] { "a.txt", "b.log", "c.txt" })
			Files.write(new File(home, n).toPath(), n.getBytes());
		sub1 = new File(home, "sub1");
		new File(home, "sub2").mkdir();
		sub1.mkdir();
		Files.write(new File(sub1, "a.txt").toPath(), "a".getBytes());
		Files.write(new File(sub1, "x.txt").toPath(), "x".getBytes());
		frame = launch("Use free CrossFTP", null);
	}

	/** The first start asks for the product; the free edition opens the home and the site list. */
	@Test
	@Order(1)
	void startOpensLocalHomeAndSiteList() throws Exception {
		assertTrue(frame.isShowing());
		assertEquals("T", options().getProperty("liteVersion"));
		assertFalse(AppContext.getInstance().registered);
		FilePanel left = AppContext.getInstance().getLeftPanel();
		assertTrue(left instanceof BrowserView);
		assertEquals(home.getAbsolutePath(), left.getCurrentFile().getPath());
		waitFor(() -> names(left).contains("b.log"));
		assertTrue(AppContext.getInstance().getRightPanel() instanceof RemoteDirectoryPanel);
		assertEquals(1, frame.getTabCount(true));
	}

	/** The View toggles change the window and are kept in options.prop. */
	@Test
	@Order(2)
	void layoutTogglesAreSaved() throws Exception {
		boolean bar = frame.getToolBar().isVisible(), command = frame.getStatusBar().isVisible();
		onEdt(() -> {
			menuItem(frame, QuickConnectToggleAction.class).doClick();
			menuItem(frame, CommandLineToggleAction.class).doClick();
			menuItem(frame, QueueHorizontalAction.class).doClick();
			menuItem(frame, LayoutAction.class).doClick();
			return null;
		});
		assertEquals(!bar, frame.getToolBar().isVisible());
		assertEquals(!command, frame.getStatusBar().isVisible());
		Properties o = options();
		assertEquals(bar ? "F" : "T", o.getProperty("view.quick_connect_bar"));
		assertEquals(command ? "F" : "T", o.getProperty("view.command_line"));
		assertEquals(String.valueOf(frame.transferPanel.getLayoutMode()), o.getProperty("view.queuePanel.hPos"));
		assertEquals(String.valueOf(JTabbedPane.BOTTOM), o.getProperty("display.tab.placement"));
		assertEquals(JTabbedPane.BOTTOM, frame.localTabs.getTabPlacement());
		// the queue and the log hidden: the panel below the panes goes
		onEdt(() -> {
			menuItem(frame, QueueToggleAction.class).doClick();
			menuItem(frame, LogMessageToggleAction.class).doClick();
			return null;
		});
		assertFalse(frame.transferPanel.isVisible());
		assertEquals("F", options().getProperty("view.queuePanel"));
		onEdt(() -> {
			menuItem(frame, QueueToggleAction.class).doClick();
			return null;
		});
		assertTrue(frame.transferPanel.isVisible());
	}

	/** The memory and speed monitors open and close from the View menu. */
	@Test
	@Order(3)
	void monitorsOpenAndClose() throws Exception {
		for (Class<?> action : new Class<?>[] { MemoryMonitorAction.class, SpeedMonitorAction.class }) {
			onEdt(() -> {
				menuItem(frame, action).doClick();
				return null;
			});
			JDialog d = (JDialog) waitForWindow(JDialog.class);
			assertNotNull(find(d.getContentPane(), MonitorPanel.class));
			onEdt(() -> {
				menuItem(frame, action).doClick();
				return null;
			});
			waitFor(() -> !d.isShowing());
		}
	}

	/** Opens the menu of the tab at this index (right click) and clicks its item whose action is of this class. */
	static void clickTabMenu(JTabbedPane tabs, int index, Class<?> action) throws Exception {
		JPopupMenu popup = onEdt(() -> {
			java.awt.Rectangle r = tabs.getBoundsAt(index);
			MouseEvent e = new MouseEvent(tabs, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3);
			for (java.awt.event.MouseListener l : tabs.getMouseListeners())
				l.mouseReleased(e);
			MenuElement[] open = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
			return open.length > 0 ? (JPopupMenu) open[0] : null;
		});
		assertNotNull(popup, "no tab menu");
		onEdt(() -> {
			for (MenuElement m : popup.getSubElements())
				if (action.isInstance(((AbstractButton) m).getAction()))
					((AbstractButton) m).doClick();
			popup.setVisible(false);
			return null;
		});
	}

	/** A new local tab, the tab menu's Duplicate to Other Pane, and the close button. */
	@Test
	@Order(4)
	void tabsOpenDuplicateAndClose() throws Exception {
		onEdt(() -> {
			menuItem(frame, TabPanel.class).doClick(); // File > Tab > New Local Tab
			return null;
		});
		assertEquals(2, frame.localTabs.getTabCount());
		BrowserView second = (BrowserView) frame.localTabs.getComponentAt(1);
		waitFor(() -> names(second).contains("sub1"));
		onEdt(() -> {
			second.openRow(names(second).indexOf("sub1"));
			return null;
		});
		waitFor(() -> sub1.getPath().equals(second.getCurrentFile().getPath()));
		clickTabMenu(frame.localTabs, 1, DuplicateToOtherPaneAction.class);
		assertEquals(2, frame.getTabCount(false));
		FilePanel right = AppContext.getInstance().getRightPanel();
		assertTrue(right instanceof BrowserView);
		assertEquals(sub1.getPath(), right.getCurrentFile().getPath());
		// close the second left tab with its close button
		onEdt(() -> {
			button((java.awt.Container) frame.localTabs.getTabComponentAt(1), "x").doClick();
			return null;
		});
		assertEquals(1, frame.getTabCount(true));
	}

	/** Edit menu selections across the two panes (left: the home, right: sub1 from the tab test). */
	@Test
	@Order(5)
	void selectionHelpers() throws Exception {
		FilePanel left = AppContext.getInstance().getLeftPanel();
		FilePanel right = AppContext.getInstance().getRightPanel();
		waitFor(() -> names(right).contains("x.txt") && names(left).contains("c.txt"));
		onEdt(() -> {
			left.fileTable.requestFocus();
			left.activatePane();
			menuItem(frame, SelectAllAction.class).doClick();
			return null;
		});
		assertEquals(List.of("sub1", "sub2", "a.txt", "b.log", "c.txt"), selected(left));
		onEdt(() -> {
			int row = names(left).indexOf("a.txt");
			left.fileTable.setRowSelectionInterval(row, row);
			menuItem(frame, SelectSameExtensionAction.class).doClick();
			return null;
		});
		assertEquals(List.of("a.txt", "c.txt"), selected(left));
		onEdt(() -> {
			menuItem(frame, SelectIdenticalAction.class).doClick();
			return null;
		});
		assertEquals(List.of("a.txt"), selected(left));
		assertEquals(List.of("a.txt"), selected(right));
		onEdt(() -> {
			menuItem(frame, SelectDifferentAction.class).doClick();
			return null;
		});
		assertEquals(List.of("sub1", "sub2", "b.log", "c.txt"), selected(left));
		assertEquals(List.of("x.txt"), selected(right));
		assertFalse(menuItem(frame, UnselectMatchedNamesAction.class).isEnabled()); // Pro: locked in the free edition
		onEdt(() -> {
			menuItem(frame, ClearSelectionAction.class).doClick();
			return null;
		});
		assertEquals(List.of(), selected(left));
	}

	/** About shows the product; Buy, Feedback, What's New, Support and Help Contents open their pages. */
	@Test
	@Order(6)
	void aboutAndWebLinks() throws Exception {
		clickLater(menuItem(frame, AboutAction.class));
		Window about = waitForWindow(AboutDialog.class);
		assertTrue(text((java.awt.Container) about).contains("1.96.2"));
		onEdt(() -> {
			button((java.awt.Container) about, StringUtil_tran("Buy")).doClick();
			about.dispose();
			menuItem(frame, FeedbackAction.class).doClick();
			menuItem(frame, WhatsNewAction.class).doClick();
			menuItem(frame, SupportAction.class).doClick();
			menuItem(frame, HelpContentsAction.class).doClick();
			return null;
		});
		assertEquals(List.of(AppContext.purchaseUrl, AppContext.forumUrl, AppContext.homePageUrl, AppContext.faqUrl,
				AppContext.HELP_URL), browsed);
	}

	/** Show Thread Workers copies the queue controller's status to the clipboard. */
	@Test
	@Order(7)
	void threadWorkersToClipboard() throws Exception {
		onEdt(() -> {
			menuItem(frame, ShowThreadWorkersAction.class).doClick();
			return null;
		});
		String clip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals(AppContext.getInstance().getQueue().getQueueController().toString(), clip);
	}

	/**
	 * Exit and the next start: Exit auto-saves the queue, stores the window and its tabs and records the
	 * exit, removes the temp copies of this run (not those of another running copy); the next start skips the product
	 * choice and restores both sides' tabs.
	 */
	@Test
	@Order(8)
	void exitStoresStateAndNextStartRestoresIt() throws Exception {
		FilePanel left = AppContext.getInstance().getLeftPanel();
		onEdt(() -> { // queue a.txt towards the other pane with the pane's Queue button
			int row = names(left).indexOf("a.txt");
			left.fileTable.setRowSelectionInterval(row, row);
			left.activatePane();
			actionButton(left, QueueAction.class).doClick();
			return null;
		});
		assertEquals(1, AppContext.getInstance().getTransferModel().getRowCount());
		File mine = IoUtils.createTempFile("edited.txt"); // a copy opened for editing in this run
		Files.write(mine.toPath(), "e".getBytes());
		File others = Files.createTempDirectory("crossftp").toFile(); // of another running copy
		int[] exits = { 0 };
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				exits[0]++;
				throw new SecurityException("exit blocked by the test");
			}
		});
		try {
			clickLater(menuItem(frame, ExitAction.class));
			// the exit thread's System.exit, then the window's own after its wait of at most 10 s
			waitFor(() -> exits[0] == 2);
		} finally {
			System.setSecurityManager(null);
		}
		assertFalse(frame.isShowing());
		assertFalse(mine.getParentFile().exists());
		assertTrue(others.delete(), "the exit removed another copy's temp folder");
		Properties w = props(new File(AppPaths.getConfigHome(), "window.prop"));
		assertEquals("1", w.getProperty("tabs.left.count"));
		assertEquals(home.getAbsolutePath(), w.getProperty("tabs.left.0.path"));
		assertEquals("2", w.getProperty("tabs.right.count"));
		assertEquals(sub1.getPath(), w.getProperty("tabs.right.1.path"));
		assertNotNull(props(new File(AppPaths.getConfigHome(), "session.prop")).getProperty("exited"));
		File[] saved = AppPaths.getConfigHome().listFiles((d, n) -> n.endsWith("." + QueuePanel.autoSaveExtension));
		assertEquals(1, saved.length);
		String queue = new String(Files.readAllBytes(saved[0].toPath()), "UTF-8");
		assertTrue(queue.contains(new File(home, "a.txt").getPath()) && queue.contains(new File(sub1, "a.txt").getPath()), queue);

		PluginLoader.getInstance().load();
		MainFrame next = onEdt(() -> {
			MainFrame screen = new MainFrame(null, null, new FrameSettings());
			screen.restoreTabs();
			return screen;
		});
		assertNull(showing(ProductChoiceDialog.class));
		assertEquals(2, next.getTabCount(false));
		assertEquals(sub1.getPath(), ((FilePanel) next.remoteTabs.getComponentAt(1)).getCurrentFile().getPath());
		assertTrue(next.remoteTabs.getComponentAt(0) instanceof RemoteDirectoryPanel);
	}

	// ---- helpers

	static String StringUtil_tran(String key) {
		return resources.bundle.StringUtil.tran(key);
	}

	/** Names of the rows of a pane's table. */
	static List<String> names(FilePanel p) {
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < p.fileTable.getRowCount(); i++) {
			Object v = p.fileTable.getValueAt(i, 0);
			n.add(v instanceof RemoteFile ? ((RemoteFile) v).getName() : String.valueOf(v));
		}
		return n;
	}

	static AbstractButton actionButton(java.awt.Container c, Class<?> action) {
		for (java.awt.Component x : c.getComponents()) {
			if (x instanceof AbstractButton && action.isInstance(((AbstractButton) x).getAction()))
				return (AbstractButton) x;
			if (x instanceof java.awt.Container) {
				AbstractButton b = actionButton((java.awt.Container) x, action);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	static List<String> selected(FilePanel p) {
		List<String> all = names(p);
		List<String> s = new ArrayList<String>();
		for (int r : p.fileTable.getSelectedRows())
			s.add(all.get(r));
		return s;
	}
}
