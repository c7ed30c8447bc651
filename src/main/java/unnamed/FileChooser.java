package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The program's file chooser: a JFileChooser that opens over its owner, with the
 * short names the dialogs use. Modes are those of JFileChooser (0 files only,
 * 1 directories only, 2 both); the show methods return 0 when a file was chosen.
 */
public class FileChooser extends JFileChooser {
	private Component owner;
	/** A native dialog used instead of this one where the platform needs it; none here. */
	public final java.awt.FileDialog awtDialog = null;
	/** The Swing chooser shown: this one. */
	public final JFileChooser swingChooser = this;

	public FileChooser() {
	}

	/**
	 * @param owner the window the dialog opens over when no other parent is given
	 */
	public FileChooser(Component owner) {
		this.owner = owner;
	}

	/** Shows an open dialog with the approve text of the dialog type. */
	public int showDialog(Component parent) {
		return showDialog(parent, null);
	}

	@Override
	public int showDialog(Component parent, String approveButtonText) {
		return super.showDialog(parent != null ? parent : owner, approveButtonText);
	}

	public void setMode(int mode) {
		setFileSelectionMode(mode);
	}

	public void setFileMode(int mode) {
		setFileSelectionMode(mode);
	}

	public void setSelectionMode(int mode) {
		setFileSelectionMode(mode);
	}

	/** Makes the filter the current one. */
	public void setFilter(FileFilter filter) {
		setFileFilter(filter);
	}

	/** Offers the filter besides the others. */
	public void addFilter(FileFilter filter) {
		addChoosableFileFilter(filter);
	}

	public void setFile(File file) {
		setSelectedFile(file);
	}

	public void setInitialFile(File file) {
		setSelectedFile(file);
	}
}
