package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cells of the sync table: for a {@link SyncAction} row, the left file's
 * path below the left root, size and date, the action, then the right
 * file's date, size and path; a folder row (a String) shows the folder in
 * bold on the given background.
 */
public class SessionRenderer extends DefaultTableCellRenderer {
	/** The sync whose roots the paths are shown relative to. */
	public FolderSync session;

	private final Color folderBackground;

	public SessionRenderer(Color folderBackground) {
		this.folderBackground = folderBackground;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setIcon(null);
		setHorizontalAlignment(SwingConstants.LEADING);
		setFont(table.getFont());
		if (value instanceof String) {
			if (!isSelected)
				setBackground(folderBackground);
			setFont(table.getFont().deriveFont(Font.BOLD));
			setText(column == 0 ? (String) value : "");
			return this;
		}
		if (!isSelected)
			setBackground(table.getBackground());
		if (!(value instanceof SyncAction))
			return this;
		SyncAction pair = (SyncAction) value;
		switch (column) {
		case 0:
			setText(name(pair.leftFile, session == null ? null : session.getLeftNode()));
			break;
		case 1:
			setHorizontalAlignment(SwingConstants.TRAILING);
			setText(size(pair.leftFile));
			break;
		case 2:
			setText(date(pair.leftFile));
			break;
		case 3:
			setHorizontalAlignment(SwingConstants.CENTER);
			setActionIcon(pair.action);
			break;
		case 4:
			setText(date(pair.rightFile));
			break;
		case 5:
			setHorizontalAlignment(SwingConstants.TRAILING);
			setText(size(pair.rightFile));
			break;
		default:
			setText(name(pair.rightFile, session == null ? null : session.getRightNode()));
			break;
		}
		return this;
	}

	private void setActionIcon(byte action) {
		switch (action) {
		case SyncAction.EQUAL:
			setIcon(AppContext.ICON_EQUAL);
			setToolTipText("==");
			break;
		case SyncAction.TO_LEFT:
			setIcon(AppContext.ICON_LEFT);
			setToolTipText("<=");
			break;
		case SyncAction.TO_RIGHT:
			setIcon(AppContext.ICON_RIGHT);
			setToolTipText("=>");
			break;
		case SyncAction.CONFLICT:
			setIcon(AppContext.ICON_NOT_EQUAL);
			setToolTipText("!=");
			break;
		case SyncAction.DELETE:
			setIcon(AppContext.deleteIcon);
			setToolTipText("DEL");
			break;
		default:
			setToolTipText(null);
			break;
		}
	}

	/** @return the path below the sync root, or the name */
	private static String name(RemoteFile file, RemoteFile root) {
		if (file == null)
			return "";
		String path = file.getPath();
		if (root != null && path.startsWith(root.getPath()) && path.length() > root.getPath().length()) {
			path = path.substring(root.getPath().length());
			String sep = file.getSeparator();
			while (path.startsWith(sep))
				path = path.substring(sep.length());
			return path + (file.isDirectory() ? sep : "");
		}
		return file.getName();
	}

	private static String size(RemoteFile file) {
		return file == null || file.isDirectory() ? "" : String.valueOf(file.getSize());
	}

	private static String date(RemoteFile file) {
		Date date = file == null ? null : file.getModifiedDate();
		return date == null ? "" : GlobalOptions.getInstance().getDateTimeFormat().format(date);
	}
}
