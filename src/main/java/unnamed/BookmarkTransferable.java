package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The files dragged out of a file table: as the list itself (within the program), as local files
 * (to the desktop) and as their paths in text.
 */
public final class BookmarkTransferable implements Transferable {
	private static Log log = LogFactory.getLog(BookmarkTransferable.class);

	/** The dragged SelectionList itself, within this program. */
	public static final DataFlavor bookmarkFlavor = createFlavor(SelectionList.class, "Remote files");

	/** Same list, any List class. */
	public static final DataFlavor bookmarkListFlavor = createFlavor(List.class, "Remote file list");

	private final SelectionList selection;

	public BookmarkTransferable(SelectionList selection) {
		this.selection = selection;
	}

	private static DataFlavor createFlavor(Class type, String name) {
		try {
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + type.getName(), name,
					BookmarkTransferable.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { bookmarkFlavor, bookmarkListFlavor, DataFlavor.javaFileListFlavor,
				DataFlavor.stringFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		DataFlavor[] flavors = this.getTransferDataFlavors();
		for (int i = 0; i < flavors.length; i++) {
			if (flavors[i].equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(bookmarkFlavor) || flavor.equals(bookmarkListFlavor)) {
			return this.selection;
		}
		if (flavor.equals(DataFlavor.javaFileListFlavor)) {
			List files = new ArrayList();
			for (Iterator it = this.selection.iterator(); it.hasNext();) {
				RemoteFile file = (RemoteFile) it.next();
				if (file.isLocal()) {
					files.add(new File(file.getPath()));
				}
			}
			return files;
		}
		if (flavor.equals(DataFlavor.stringFlavor)) {
			StringBuffer text = new StringBuffer();
			for (Iterator it = this.selection.iterator(); it.hasNext();) {
				text.append(((RemoteFile) it.next()).getPath()).append('\n');
			}
			return text.toString();
		}
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * @return the files of a drop: the list dragged from a file table, or the local files dragged
	 *         from the desktop; null when there are none
	 */
	public static SelectionList extractSelection(Transferable t) {
		try {
			if (t.isDataFlavorSupported(bookmarkFlavor)) {
				return (SelectionList) t.getTransferData(bookmarkFlavor);
			}
			if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				SelectionList list = new SelectionList();
				for (Iterator it = ((List) t.getTransferData(DataFlavor.javaFileListFlavor)).iterator(); it.hasNext();) {
					list.add(RemoteFile.fromFile((File) it.next()));
				}
				return list;
			}
		} catch (UnsupportedFlavorException e) {
			log.error(e);
		} catch (IOException e) {
			log.error(e);
		}
		return null;
	}
}
