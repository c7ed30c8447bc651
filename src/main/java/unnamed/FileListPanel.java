package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

import resources.bundle.StringUtil;

/**
 * "Search": finds files by name (wildcards * and ?) and, for local files, by content, in a folder
 * of a pane and below it; the results can be viewed, edited, shown in their folder or fed to the
 * pane as its listing.
 */
public class FileListPanel extends JDialog implements ProgressWindow {
	private final FilePanel pane;

	/** The files found. */
	final DefaultListModel listModel = new DefaultListModel();

	/** The results table over {@link #listModel}. */
	final JTable table;

	final JLabel statusLabel = new JLabel(" ");

	/** True while results are being added (selection changes are not reported then). */
	volatile boolean updating;

	private final JTextField folderField = new JTextField(30);
	private final JTextField nameField = new JTextField("*", 30);
	private final JTextField textField = new JTextField(30);
	private final JCheckBox caseBox = new JCheckBox(StringUtil.tran("Match case"));
	private final JButton searchButton = new JButton(StringUtil.tran("Search"));
	private final JButton stopButton = new JButton(StringUtil.tran("Stop"));

	private volatile boolean stopped;
	private RemoteFile startFolder;

	public FileListPanel(FilePanel pane) {
		super(AppContext.getInstance().getFrame(), StringUtil.tran("Search"), false);
		this.pane = pane;
		RemoteFile current = pane.getCurrentFile();
		this.folderField.setText(current == null ? "" : current.getPath());
		this.folderField.setEditable(current == null || current.isLocal());

		this.table = new JTable(new ResultModel());
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.getSelectionModel().addListSelectionListener(new FileListSelectionStatusListener(this));
		this.table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && Environment.isLeftClick(e)) {
					openFolder();
				}
			}

			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});

		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		addRow(form, c, 0, StringUtil.tran("Look in") + ":", this.folderField);
		addRow(form, c, 1, StringUtil.tran("File name") + ":", this.nameField);
		addRow(form, c, 2, StringUtil.tran("Containing text") + ":", this.textField);
		c.gridx = 1;
		c.gridy = 3;
		form.add(this.caseBox, c);
		this.textField.setEnabled(current == null || current.isLocal());
		this.nameField.addKeyListener(new FileListEnterKeySearchListener(this));
		this.textField.addKeyListener(new FileListEnterKeySearchListener(this));

		JButton browse = new JButton(StringUtil.tran("Browse") + "...");
		browse.addActionListener(new FileListBrowseFolderListener(this));
		browse.setEnabled(this.folderField.isEditable());
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0;
		form.add(browse, c);

		this.searchButton.addActionListener(new FileListSearchListener(this));
		this.stopButton.addActionListener(new FileListStopListener(this));
		this.stopButton.setEnabled(false);
		JButton view = new JButton(StringUtil.tran("View"));
		view.addActionListener(new FileListViewListener(this));
		JButton edit = new JButton(StringUtil.tran("Edit"));
		edit.addActionListener(new FileListEditListener(this));
		JButton open = new JButton(StringUtil.tran("Open Containing Folder"));
		open.addActionListener(new FileListOpenFolderListener(this));
		JButton feed = new JButton(StringUtil.tran("Feed to Pane"));
		feed.addActionListener(new FileListFeedToPaneListener(this));
		JButton close = new JButton(StringUtil.tran("Close"));
		close.addActionListener(new FileListCloseListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(this.searchButton);
		buttons.add(this.stopButton);
		buttons.add(view);
		buttons.add(edit);
		buttons.add(open);
		buttons.add(feed);
		buttons.add(close);

		JPanel south = new JPanel(new BorderLayout());
		south.add(this.statusLabel, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		JPanel content = new JPanel(new BorderLayout(4, 4));
		content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		content.add(form, BorderLayout.NORTH);
		content.add(new JScrollPane(this.table), BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(this.searchButton);
		setSize(820, 480);
		setLocationRelativeTo(getOwner());
	}

	private static void addRow(JPanel form, GridBagConstraints c, int row, String label, JTextField field) {
		c.gridx = 0;
		c.gridy = row;
		c.weightx = 0;
		form.add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1;
		form.add(field, c);
	}

	private void popup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		int row = this.table.rowAtPoint(e.getPoint());
		if (row >= 0) {
			this.table.setRowSelectionInterval(row, row);
		}
		JPopupMenu menu = new JPopupMenu();
		menu.add(new ViewAction(this));
		menu.add(new EditAction(this));
		menu.add(new OpenFolderAction(this));
		menu.addSeparator();
		menu.add(new FeedToPaneAction(this));
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	/** The results: name, folder, size, modified. */
	private final class ResultModel extends AbstractTableModel implements ListDataListener {
		private final String[] names = {StringUtil.tran("Name"), StringUtil.tran("Folder"), StringUtil.tran("Size"), StringUtil.tran("Modified")};

		ResultModel() {
			listModel.addListDataListener(this);
		}

		public int getRowCount() {
			return listModel.getSize();
		}

		public int getColumnCount() {
			return this.names.length;
		}

		public String getColumnName(int column) {
			return this.names[column];
		}

		public Object getValueAt(int row, int column) {
			RemoteFile f = (RemoteFile) listModel.getElementAt(row);
			switch (column) {
				case 0:
					return f.getName();
				case 1:
					return f.getParentFile() == null ? "" : f.getParentFile().getPath();
				case 2:
					return f.isDirectory() ? "" : WindowUtil.formatSize(f.getSize());
				default:
					return f.getModifiedDate() == null ? "" : DateFormatter.format(f.getModifiedDate());
			}
		}

		public void intervalAdded(ListDataEvent e) {
			fireTableRowsInserted(e.getIndex0(), e.getIndex1());
		}

		public void intervalRemoved(ListDataEvent e) {
			fireTableDataChanged();
		}

		public void contentsChanged(ListDataEvent e) {
			fireTableDataChanged();
		}
	}

	// ---- searching

	/** @return a pattern for a name with wildcards * and ?. */
	static Pattern wildcard(String text, boolean matchCase) {
		StringBuilder regex = new StringBuilder();
		String t = text.trim().length() == 0 ? "*" : text.trim();
		for (int i = 0; i < t.length(); i++) {
			char ch = t.charAt(i);
			if (ch == '*') {
				regex.append(".*");
			} else if (ch == '?') {
				regex.append('.');
			} else {
				regex.append(Pattern.quote(String.valueOf(ch)));
			}
		}
		return Pattern.compile(regex.toString(), matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	/** The search as a file operation: looks at every node below the start folder. */
	private final class Finder implements FileAction {
		private final Pattern name;
		private final String text;
		private final boolean matchCase;

		Finder(Pattern name, String text, boolean matchCase) {
			this.name = name;
			this.text = text == null || text.length() == 0 ? null : matchCase ? text : text.toLowerCase();
			this.matchCase = matchCase;
		}

		public void run(RemoteFile file, ActionContext context) {
			if (file.equals(startFolder) || !this.name.matcher(file.getName()).matches()) {
				return;
			}
			if (this.text != null && (file.isDirectory() || !contains(file))) {
				return;
			}
			found(file);
		}

		private boolean contains(RemoteFile file) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(file.openInputStream()));
				for (String line; (line = in.readLine()) != null;) {
					if ((this.matchCase ? line : line.toLowerCase()).indexOf(this.text) >= 0) {
						return true;
					}
				}
			} catch (IOException e) {
				// not readable: no match
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
			return false;
		}

		public void finish(ActionContext context) {
		}

		public int getOrder() {
			return Integer.MAX_VALUE;
		}

		public boolean requiresConnection() {
			return true;
		}

		public boolean isRecursive() {
			return true;
		}

		public boolean isInterruptible() {
			return false;
		}

		public boolean isQueueable() {
			return false;
		}
	}

	private void found(final RemoteFile file) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updating = true;
				listModel.addElement(file);
				updating = false;
				statusLabel.setText("[" + listModel.getSize() + " file(s) found]");
			}
		});
	}

	/** Starts the search. */
	private void search() {
		RemoteFile current = this.pane.getCurrentFile();
		RemoteFile folder = current != null && !current.isLocal() ? current : RemoteFile.fromPath(this.folderField.getText().trim());
		if (folder == null || !folder.isDirectory()) {
			this.statusLabel.setText(StringUtil.tran("Folder not found") + ": " + this.folderField.getText());
			return;
		}
		this.startFolder = folder;
		this.listModel.clear();
		this.stopped = false;
		this.searchButton.setEnabled(false);
		this.stopButton.setEnabled(true);
		final Finder finder = new Finder(wildcard(this.nameField.getText(), this.caseBox.isSelected()),
				folder.isLocal() ? this.textField.getText() : null, this.caseBox.isSelected());
		final List files = new ArrayList();
		files.add(folder);
		if (folder.isLocal()) {
			Thread thread = new Thread("Search files") {
				public void run() {
					try {
						FileListModel.runOperation(files, finder, FileListPanel.this);
					} catch (UserCanceledException e) {
						// stopped
					}
				}
			};
			thread.setDaemon(true);
			thread.start();
		} else if (this.pane instanceof RemoteDirectoryPanel) {
			((RemoteDirectoryPanel) this.pane).getDirectoryModel().runOperation(files, finder, this, false);
		}
	}

	// ---- ProgressWindow of the search

	public void update(RemoteFile file) {
		if (this.stopped) {
			throw FileListPanel.<RuntimeException>rethrow(new UserCanceledException(StringUtil.tran("Search stopped")));
		}
		if (file != null && file.isDirectory()) {
			final String path = file.getPath();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					statusLabel.setText("[" + listModel.getSize() + " file(s) found] " + StringUtil.tran("Searching") + " " + path);
				}
			});
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public void onFailure(RemoteFile file, Exception e) {
	}

	public void onMessage(String message) {
	}

	public void onSkip(RemoteFile file) {
	}

	public void finish(boolean success) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				searchButton.setEnabled(true);
				stopButton.setEnabled(false);
				statusLabel.setText("[" + listModel.getSize() + " file(s) found]" + (stopped ? " " + StringUtil.tran("Stopped") : ""));
			}
		});
	}

	// ---- work on the results

	private RemoteFile selected() {
		int row = this.table.getSelectedRow();
		return row >= 0 ? (RemoteFile) this.listModel.getElementAt(row) : null;
	}

	/** Shows a found file with the viewer. */
	public final void view(RemoteFile file) {
		if (file != null) {
			this.pane.moveOrCopyEntry(file);
		}
	}

	/** Edits a found file. */
	public final void edit(RemoteFile file) {
		if (file != null && file.isFile()) {
			this.pane.editFile(file);
		}
	}

	/** Opens the folder of the selected result in the pane and selects the file there. */
	public final void openFolder() {
		RemoteFile file = selected();
		RemoteFile folder = file == null ? null : file.getParentFile();
		if (folder == null) {
			return;
		}
		if (this.pane instanceof BrowserView) {
			BrowserView browser = (BrowserView) this.pane;
			browser.setCurrentFolder(folder);
			browser.pendingFile = file;
		} else if (this.pane instanceof RemoteDirectoryPanel && folder instanceof FtpFile) {
			((RemoteDirectoryPanel) this.pane).setCurrentDir((FtpFile) folder);
		}
		this.pane.activatePane();
	}

	/** Shows the results in the local pane as its listing (until another folder is opened). */
	public final void feedToPane() {
		if (!(this.pane instanceof BrowserView) || this.listModel.isEmpty()) {
			return;
		}
		RemoteFile[] files = new RemoteFile[this.listModel.getSize()];
		this.listModel.copyInto(files);
		BrowserView browser = (BrowserView) this.pane;
		browser.setFilterActive(true);
		browser.fileModel.setFiles(files, false, false);
		browser.activatePane();
	}

	// ---- the button listeners (FileList...Listener)

	/** Search (button and Enter in the fields). */
	static void startSearch(FileListPanel panel, ActionEvent e) {
		panel.search();
	}

	/** Stop. */
	static void stopSearch(FileListPanel panel, ActionEvent e) {
		panel.stopped = true;
	}

	/** View. */
	static void viewSelected(FileListPanel panel, ActionEvent e) {
		panel.view(panel.selected());
	}

	/** Edit. */
	static void editSelected(FileListPanel panel, ActionEvent e) {
		panel.edit(panel.selected());
	}

	/** Open containing folder. */
	static void openContainingFolder(FileListPanel panel, ActionEvent e) {
		panel.openFolder();
	}

	/** Feed to pane. */
	static void feedResultsToPane(FileListPanel panel, ActionEvent e) {
		panel.feedToPane();
	}

	/** Close. */
	static void stopAndClose(FileListPanel panel, ActionEvent e) {
		panel.stopped = true;
		panel.dispose();
	}

	/** Browse for the folder to look in. */
	static void browseForFolder(FileListPanel panel, ActionEvent e) {
		FileChooser chooser = new FileChooser(panel);
		chooser.setMode(1);
		if (chooser.showOpenDialog(panel) == 0 && chooser.getSelectedFile() != null) {
			panel.folderField.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}
}
