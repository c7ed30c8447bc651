package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The local pane of the main window (free edition), on a folder made here.
 * The pane actions are run as the pane's menus and toolbar run them; external programs are small scripts that
 * write what they were given into a log.
 */
class LocalPaneTest extends StartTestSupport {
	static MainFrame frame;
	static BrowserView left;
	static File dir;
	static File log;

	@BeforeAll
	static void start() throws Exception {
		newHome();
		frame = launch("Use free CrossFTP", null);
		left = (BrowserView) AppContext.getInstance().getLeftPanel();
		log = new File(home, "programs.log");
	}

	/** A fresh folder: a.txt (11 bytes), b.log (2), .hidden, sub/inner.txt, shown in the left pane. */
	@BeforeEach
	void folder() throws Exception {
		dir = Files.createTempDirectory(home.toPath(), "work").toFile();
		write("a.txt", "hello world");
		write("b.log", "bb");
		write(".hidden", "h");
		write("sub/inner.txt", "Inner text");
		GlobalOptions.getInstance().setShowLocalHidden(false);
		show(left, dir, "b.log");
	}

	static void write(String name, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	/** A program that appends its folder and arguments to the log. */
	static String program(String name) throws Exception {
		File f = new File(home, name);
		Files.write(f.toPath(), ("#!/bin/sh\necho \"" + name + " $(pwd) $*\" >> " + log + "\n").getBytes());
		f.setExecutable(true);
		return f.getPath();
	}

	static void logged(String text) throws Exception {
		waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).contains(text));
	}

	static void show(BrowserView p, File folder, String expected) throws Exception {
		onEdt(() -> {
			p.setCurrentFolder(RemoteFile.fromFile(folder));
			return null;
		});
		waitFor(() -> names(p).contains(expected));
		Thread.sleep(500); // the listing of the folder before may still come in and reset the selection
		waitFor(() -> names(p).contains(expected));
	}

	/** The names of the rows below "..". */
	static List<String> names(FilePanel p) throws Exception {
		return onEdt(() -> rows(p));
	}

	/** On the event thread: the names of the rows below "..". */
	static List<String> rows(FilePanel p) {
		List<String> n = new ArrayList<String>();
		for (int i = 1; i < p.fileTable.getRowCount(); i++)
			n.add(((RemoteFile) p.fileTable.getValueAt(i, 0)).getName());
		return n;
	}

	static void select(FilePanel p, String... files) throws Exception {
		onEdt(() -> {
			AppContext.getInstance().setActivePane(p); // as the pane's context menu does
			p.activatePane();
			p.fileTable.clearSelection();
			for (String f : files)
				p.fileTable.addRowSelectionInterval(rows(p).indexOf(f) + 1, rows(p).indexOf(f) + 1);
			return null;
		});
	}

	static void run(javax.swing.Action a) {
		javax.swing.SwingUtilities.invokeLater(() -> a.actionPerformed(null));
	}

	/** Runs the action on the event thread and waits for it (it puts items into the queue). */
	static void now(javax.swing.Action a) throws Exception {
		onEdt(() -> {
			a.actionPerformed(null);
			return null;
		});
	}

	/** Answers the option pane that comes up: types the text (if any) and presses the button, until it has closed. */
	static void answer(String text, String button) throws Exception {
		answerDialog(p -> {
			if (text != null)
				find(p, JTextField.class).setText(text);
			button(p, button).doClick();
		});
	}

	/** Starts the queue (the queue's Start button) and waits until it is done and the file is there. */
	static void runQueue(File expected) throws Exception {
		WorkerPool pool = AppContext.getInstance().getQueue().getQueueController();
		AppContext.getInstance().getQueue().startQueue();
		waitFor(() -> expected.exists() && pool.getStatus() != 3);
	}

	@Test
	void browseSortFilterHiddenAndFolders() throws Exception {
		assertEquals(Arrays.asList("sub", "a.txt", "b.log"), names(left));
		// a click on the Size header sorts by size; folders stay on top
		onEdt(() -> {
			JTableHeader header = left.fileTable.getTableHeader();
			java.awt.Rectangle r = header.getHeaderRect(left.fileTable.convertColumnIndexToView(1));
			MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + r.width / 2, r.y + 5, 1, false, MouseEvent.BUTTON1);
			for (java.awt.event.MouseListener l : header.getMouseListeners())
				l.mouseClicked(click);
			return null;
		});
		waitFor(() -> names(left).equals(Arrays.asList("sub", "b.log", "a.txt")));
		// the filter field keeps the names that contain the text, in any case
		onEdt(() -> {
			left.filterField.setText("TXT");
			return null;
		});
		waitFor(() -> names(left).equals(Arrays.asList("a.txt")));
		onEdt(() -> {
			left.filterField.setText("");
			return null;
		});
		// hidden files show after the option is set and the pane refreshed
		GlobalOptions.getInstance().setShowLocalHidden(true);
		run(left.getRefreshAction());
		waitFor(() -> names(left).contains(".hidden"));
		// into a folder (double-click) and up again: the folder left is selected
		onEdt(() -> {
			left.openRow(rows(left).indexOf("sub") + 1);
			return null;
		});
		waitFor(() -> names(left).equals(Arrays.asList("inner.txt")));
		onEdt(() -> {
			left.openRow(0);
			return null;
		});
		waitFor(() -> names(left).contains("a.txt") && left.getSelectedRowFile() != null);
		assertEquals("sub", left.getSelectedRowFile().getName());
	}

	@Test
	void renameAndDeleteThroughTheListModel() throws Exception {
		// a name typed into the table onto another file asks first; No keeps both
		javax.swing.SwingUtilities.invokeLater(() -> left.fileTable.setValueAt("a.txt", rows(left).indexOf("b.log") + 1, 0));
		answer(null, "No");
		assertTrue(new File(dir, "b.log").isFile() && new File(dir, "a.txt").isFile());
		select(left, "b.log");
		onEdt(() -> left.fileModel.renameFile(left.getSelectedRowFile(), RemoteFile.resolve(left.getCurrentFile(), "c.log")));
		waitFor(() -> names(left).contains("c.log"));
		assertTrue(new File(dir, "c.log").isFile());
		select(left, "sub", "c.log");
		onEdt(() -> {
			left.fileModel.deleteSelected();
			return null;
		});
		answer(null, "Yes");
		waitFor(() -> names(left).equals(Arrays.asList("a.txt")));
		assertFalse(new File(dir, "sub").exists(), "a folder is deleted with what is in it");
	}

	@Test
	void newFileAndFolder() throws Exception {
		javax.swing.SwingUtilities.invokeLater(() -> left.createEntry(left.getCurrentFile(), "Text File", "txt"));
		answer("notes.txt", "OK");
		waitFor(() -> names(left).contains("notes.txt"));
		// an existing name is refused
		javax.swing.SwingUtilities.invokeLater(() -> left.createEntry(left.getCurrentFile(), "Text File", "txt"));
		answer("a.txt", "OK");
		assertTrue(text(waitForWindow(StartTestSupport::isOptionDialog, List.of())).contains(resources.bundle.StringUtil.tran("Target File Already Exists!")));
		answer(null, "OK");
		assertEquals("hello world", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));
		run(left.getNewFolderAction());
		answer("made", "OK");
		waitFor(() -> names(left).contains("made"));
		assertTrue(new File(dir, "made").isDirectory());
	}

	@Test
	void editAndOpenWith() throws Exception {
		GlobalOptions.getInstance().setF4Editor(program("editor"));
		select(left, "a.txt");
		run(new EditFileAction(left));
		logged("editor " + dir.getPath() + " " + new File(dir, "a.txt").getPath());
		// "Edit Open with": the chosen program becomes the default (first) of the extension
		ProgramAssociation first = new ProgramAssociation(null, program("first"), null, 0);
		ProgramAssociation second = new ProgramAssociation(null, program("second"), "-x %file", 0);
		java.util.Vector list = Customizations.getInstance().getAssociations("log");
		list.clear();
		list.add(first);
		list.add(second);
		RemoteFile b = RemoteFile.fromFile(new File(dir, "b.log"));
		run(new OpenProgramAction(left, second, b));
		logged("second " + dir.getPath() + " -x " + b.getPath());
		// the program starts first; then, on the event thread, the association moves to the front and is saved
		waitFor(() -> onEdt(() -> Customizations.getInstance().getAssociations("LOG").get(0) == second));
		assertSame(second, Customizations.getInstance().getAssociations("LOG").get(0));
		assertTrue(new String(Files.readAllBytes(new File(AppPaths.getConfigHome(), "associations.prop").toPath())).contains("log.0=0\\tsecond"));
	}

	@Test
	void viewShowsTextAndStepsThroughTheImages() throws Exception {
		select(left, "a.txt");
		ViewAction view = new ViewAction(left);
		run(view);
		JDialog text = viewer("a.txt");
		assertTrue(onEdt(() -> text(text)).contains("hello world"));
		for (String name : new String[] { "p1.png", "p2.png" })
			ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name));
		show(left, dir, "p2.png");
		select(left, "p1.png");
		run(view);
		JDialog image = viewer("p1.png (1/2)");
		onEdt(() -> {
			assertEquals(4, find(image, JLabel.class).getIcon().getIconWidth());
			button(image, "Next").doClick();
			return null;
		});
		assertTrue(image.getTitle().endsWith("p2.png (2/2)"));
		onEdt(() -> {
			text.dispose();
			image.dispose();
			return null;
		});
	}

	/** The viewer window whose title ends with the text. */
	static JDialog viewer(String titleEnd) throws Exception {
		return (JDialog) waitForWindow(w -> w instanceof JDialog && ((JDialog) w).getTitle().endsWith(titleEnd), List.of());
	}

	@Test
	void propertiesCalculatesTheFolderSize() throws Exception {
		select(left, "sub");
		run(new PropertiesAction(left, false));
		waitFor(() -> showing(PropertiesDialog.class) != null);
		PropertiesDialog d = (PropertiesDialog) showing(PropertiesDialog.class);
		onEdt(() -> {
			button(d, resources.bundle.StringUtil.tran("Calculate")).doClick();
			return null;
		});
		waitFor(() -> onEdt(() -> text(d)).contains("10B (10), 1 Folders, 1 Files"));
		onEdt(() -> {
			d.dispose();
			return null;
		});
	}

	@Test
	void searchAndFeedTheResultsToThePane() throws Exception {
		onEdt(() -> {
			left.searchFiles();
			return null;
		});
		FileListPanel search = (FileListPanel) waitForWindow(FileListPanel.class);
		// name wildcard, and text contained in any case: only sub/inner.txt has "inner"
		onEdt(() -> {
			JTextField[] fields = fields(search);
			fields[1].setText("*.TXT");
			fields[2].setText("INNER");
			button(search, resources.bundle.StringUtil.tran("Search")).doClick();
			return null;
		});
		waitFor(() -> search.listModel.getSize() == 1 && text(search).contains("1 file(s) found"));
		assertEquals(new File(dir, "sub/inner.txt").getPath(), ((RemoteFile) search.listModel.get(0)).getPath());
		// the folder of a result opens in the pane with the file selected
		onEdt(() -> {
			search.table.setRowSelectionInterval(0, 0);
			button(search, resources.bundle.StringUtil.tran("Open Containing Folder")).doClick();
			return null;
		});
		waitFor(() -> names(left).equals(Arrays.asList("inner.txt")) && onEdt(() -> left.getSelectedRowFile()) != null);
		onEdt(() -> {
			button(search, resources.bundle.StringUtil.tran("Feed to Pane")).doClick();
			return null;
		});
		waitFor(() -> names(left).equals(Arrays.asList("inner.txt")));
		assertTrue(left.isFilterActive());
		onEdt(() -> {
			search.dispose();
			return null;
		});
	}

	static JTextField[] fields(java.awt.Container c) {
		List<JTextField> l = new ArrayList<JTextField>();
		collect(c, l);
		return l.toArray(new JTextField[0]);
	}

	static void collect(java.awt.Container c, List<JTextField> l) {
		for (java.awt.Component x : c.getComponents()) {
			if (x instanceof JTextField)
				l.add((JTextField) x);
			else if (x instanceof java.awt.Container)
				collect((java.awt.Container) x, l);
		}
	}

	@Test
	void webSearchForTheName() throws Exception {
		// a right press on a.txt (b.log selected) selects it; its context menu searches the web for it
		select(left, "b.log");
		onEdt(() -> {
			java.awt.Rectangle r = left.fileTable.getCellRect(rows(left).indexOf("a.txt") + 1, 0, true);
			MouseEvent press = new MouseEvent(left.fileTable, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3);
			for (java.awt.event.MouseListener l : left.fileTable.getMouseListeners())
				l.mousePressed(press);
			left.contextMenu.setVisible(false);
			return null;
		});
		JMenuItem web = null;
		for (java.awt.Component c : left.contextMenu.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof SearchWebAction)
				web = (JMenuItem) c;
		assertTrue(web.getText().contains("\"a.txt\""), web.getText());
		run(web.getAction());
		// there is no browser here: the program says so
		answer(null, "OK");
		assertTrue(browsed.contains("https://www.google.com/search?q=a.txt"), browsed.toString());
	}

	@Test
	void compressBrowseAndExtract() throws Exception {
		select(left, "a.txt", "sub");
		File zip = new File(dir, "pack.zip");
		now(new CompressAction(left, DirectoryEntry.forPath(zip.getPath())));
		runQueue(zip);
		waitFor(() -> {
			try (ZipFile z = new ZipFile(zip)) {
				return z.getEntry("sub/inner.txt") != null && z.getEntry("a.txt") != null;
			} catch (Exception e) {
				return false;
			}
		});
		run(left.getRefreshAction());
		waitFor(() -> names(left).contains("pack.zip"));
		onEdt(() -> {
			left.openRow(rows(left).indexOf("pack.zip") + 1);
			return null;
		});
		waitFor(() -> names(left).equals(Arrays.asList("sub", "a.txt")));
		onEdt(() -> {
			left.openRow(0);
			return null;
		});
		waitFor(() -> names(left).contains("pack.zip"));
		now(new ExtractDirAction(left, DirectoryEntry.forPath(zip.getPath())));
		File out = new File(dir, "pack/sub/inner.txt");
		runQueue(out);
		waitFor(() -> out.length() == 10);
		assertEquals("Inner text", new String(Files.readAllBytes(out.toPath())));
	}

	@Test
	void shellConsoleInTheFolder() throws Exception {
		GlobalOptions.getInstance().setShellCommand(program("shell"));
		run(new ShellConsoleAction(left));
		logged("shell " + dir.getPath());
	}

	@Test
	void dragFilesToTheOtherPane() throws Exception {
		File target = Files.createTempDirectory(home.toPath(), "target").toFile();
		onEdt(() -> {
			frame.addTab(false, false, RemoteFile.fromFile(target), null, false);
			return null;
		});
		BrowserView right = (BrowserView) AppContext.getInstance().getRightPanel();
		waitFor(() -> right.getCurrentFile().toFile().equals(target));
		select(left, "a.txt");
		onEdt(() -> {
			Transferable t = ((NodeTransferHandler) left.fileTable.getTransferHandler()).createTransferable(left.fileTable);
			assertTrue(right.fileTable.getTransferHandler().importData(right.fileTable, t));
			return null;
		});
		runQueue(new File(target, "a.txt"));
		waitFor(() -> new File(target, "a.txt").length() == 11);
		waitFor(() -> names(right).contains("a.txt")); // the local panes are read again after the queue
	}

	@Test
	void textFieldClipboardMenu() throws Exception {
		JTextField from = new JTextField("/some/path");
		JTextField to = new JTextField("x");
		TextPopupListener2 menu = new TextPopupListener2(from);
		TextPopupListener2 menu2 = new TextPopupListener2(to);
		onEdt(() -> {
			javax.swing.JFrame f = new javax.swing.JFrame();
			f.getContentPane().setLayout(new java.awt.FlowLayout());
			f.getContentPane().add(from);
			f.getContentPane().add(to);
			f.pack();
			f.setVisible(true);
			item(menu, from, "Select All").doClick();
			item(menu, from, "Copy").doClick();
			item(menu2, to, "Select All").doClick();
			item(menu2, to, "Paste").doClick();
			return null;
		});
		assertEquals("/some/path", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		assertEquals("/some/path", to.getText());
		onEdt(() -> {
			to.select(0, 5);
			item(menu2, to, "Delete").doClick();
			item(menu2, to, "Select All").doClick();
			item(menu2, to, "Cut").doClick();
			return null;
		});
		assertEquals("", to.getText());
		assertEquals("/path", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		onEdt(() -> {
			javax.swing.SwingUtilities.getWindowAncestor(to).dispose();
			return null;
		});
	}

	/** Opens the field's clipboard menu (right click) and returns its item. */
	static JMenuItem item(TextPopupListener2 l, JTextField field, String label) {
		l.mousePressed(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, true, MouseEvent.BUTTON3));
		for (java.awt.Component c : l.popupMenu.getComponents())
			if (c instanceof JMenuItem && resources.bundle.StringUtil.tran(label).equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		throw new AssertionError("no " + label);
	}
}
