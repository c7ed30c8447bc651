package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import resources.bundle.StringUtil;

/**
 * The log browser: a tree of the program's session logs (the current one
 * first) and of the transfer logs, and the lines of the chosen log, filtered
 * by the text typed in the search field.
 */
public class LogBrowser extends JDialog {
	/** The log file of the running session. */
	File currentFile;
	DefaultMutableTreeNode sessionNode;
	DefaultMutableTreeNode transferNode;
	DefaultTreeModel treeModel;
	JTree tree;
	FilteredListModel listModel;
	JTextField searchField = new JTextField(20);
	JLabel statusLabel = new JLabel(" ");

	public LogBrowser(Frame owner) {
		super(owner, StringUtil.tran("Logs"), false);
		File configHome = AppPaths.getConfigHome();
		currentFile = currentSessionLog(configHome);

		DefaultMutableTreeNode root = new DefaultMutableTreeNode(StringUtil.tran("Logs"));
		sessionNode = new DefaultMutableTreeNode(StringUtil.tran("Session Logs"));
		transferNode = new DefaultMutableTreeNode(StringUtil.tran("Transfer Logs"));
		root.add(sessionNode);
		root.add(transferNode);
		sessionNode.add(new DefaultMutableTreeNode(currentFile));
		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new LogTreeCellRenderer(this));
		tree.addTreeSelectionListener(new LogTreeSelectionListener(this));
		tree.expandPath(new TreePath(sessionNode.getPath()));

		listModel = new FilteredListModel(this);
		JList list = new JList(listModel);
		list.setCellRenderer(new ErrorHighlightRenderer(this));
		searchField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				listModel.applyFilter(searchField.getText());
			}

			public void removeUpdate(DocumentEvent e) {
				listModel.applyFilter(searchField.getText());
			}

			public void changedUpdate(DocumentEvent e) {
				listModel.applyFilter(searchField.getText());
			}
		});

		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		searchPanel.add(new JLabel(StringUtil.tran("Filter") + ":"));
		searchPanel.add(searchField);
		JPanel right = new JPanel(new BorderLayout());
		right.add(searchPanel, BorderLayout.NORTH);
		right.add(new JScrollPane(list), BorderLayout.CENTER);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), right);
		split.setDividerLocation(200);

		JButton closeButton = new JButton(StringUtil.tran("Close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		bottom.add(statusLabel, BorderLayout.CENTER);
		bottom.add(closeButton, BorderLayout.EAST);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setSize(new Dimension(860, 560));
		setLocationRelativeTo(owner);

		// fill in the older logs in the background
		if (configHome != null) {
			new LogTreeLoader(this, sessionNode, configHome, new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.matches("log\\d+\\.txt(\\.\\d+)?");
				}
			}).start();
		}
		File reports = AppPaths.getReportsDir();
		if (reports != null) {
			new LogTreeLoader(this, transferNode, reports, new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".log") || name.endsWith(".tran");
				}
			}).start();
		}
	}

	/** @return the file java.util.logging writes this session to (AppPaths.getLoggingConfigFile: log%g.txt, generation 0) */
	private static File currentSessionLog(File configHome) {
		return new File(configHome != null ? configHome : new File(System.getProperty("user.home")), "log0.txt");
	}
}
