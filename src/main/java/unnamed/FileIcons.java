package unnamed;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * Icons of files, folders, drives and sites as the panes, menus and the queue
 * show them: local files get the system's icon, the rest the program's own.
 */
public class FileIcons {

	private final FileSystemView view = FileSystemView.getFileSystemView();
	/** System icons of local files by extension (one per type is enough). */
	private final Map<String, Icon> byExtension = new ConcurrentHashMap<String, Icon>();

	public Icon getFolderIcon() {
		return AppContext.folderIcon;
	}

	/** The icon of a drive or root, given by its path. */
	public Icon getDriveIcon(String location) {
		if (location != null) {
			File root = new File(location);
			if (root.exists()) {
				Icon icon = view.getSystemIcon(root);
				if (icon != null) {
					return icon;
				}
			}
		}
		return AppContext.folderIcon;
	}

	/** The icon of a file or folder: the system's one for a local file, else by kind. */
	public Icon getIconFor(RemoteFile file) {
		if (file == null) {
			return AppContext.fileIcon;
		}
		if (file.isDirectory()) {
			return AppContext.folderIcon;
		}
		File local = file.toFile();
		if (local != null && local.exists()) {
			String name = local.getName();
			int dot = name.lastIndexOf('.');
			String ext = dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
			Icon icon = ext.length() > 0 ? byExtension.get(ext) : null;
			if (icon == null) {
				icon = view.getSystemIcon(local);
				if (icon != null && ext.length() > 0 && !"exe".equals(ext) && !"lnk".equals(ext)) {
					byExtension.put(ext, icon);
				}
			}
			if (icon != null) {
				return icon;
			}
		}
		return AppContext.fileIcon;
	}

	public Icon getIcon(RemoteFile file) {
		return getIconFor(file);
	}

	/** The icon of a queue entry's file. */
	public Icon getFileIcon(Object file) {
		if (file instanceof RemoteFile) {
			return getIconFor((RemoteFile) file);
		}
		return AppContext.fileIcon;
	}

	/** The icon of a site by its protocol: cloud storage, secure connection, or a plain site. */
	public Icon getIcon(Site site) {
		switch (site.getProtocol()) {
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			return AppContext.cloudIcon;
		case 2:
		case 3:
		case 4:
		case 5:
		case 7:
			return AppContext.secureIcon;
		default:
			return AppContext.siteIcon;
		}
	}

	public Icon getSiteIcon(Site site) {
		return getIcon(site);
	}

	/** The path of a file as shown to the user: the local path, else the file's own path. */
	public String getDisplayPath(RemoteFile file) {
		File local = file.toFile();
		return local != null ? local.getAbsolutePath() : file.getPath();
	}
}
