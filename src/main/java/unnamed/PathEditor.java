package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The text field of the path box of a remote pane: shows the path of the current folder; a path
 * typed and confirmed with Enter is opened. While locked, the shown text is kept (the typed path
 * differs from the folder shown).
 */
public class PathEditor extends BasicComboBoxEditor {
	private final RemoteDirectoryPanel panel;
	private boolean editLocked;

	public PathEditor(RemoteDirectoryPanel panel, FtpFile directory) {
		this.panel = panel;
		setItem(directory);
		this.editor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				open();
			}
		});
	}

	private void open() {
		String text = this.editor.getText().trim();
		FtpFile current = this.panel.currentDir;
		if (text.length() == 0 || current == null) {
			return;
		}
		FtpFile target = FtpFile.resolve(current, text);
		if (target != null) {
			this.editLocked = false;
			this.panel.setCurrentDir(target);
		}
	}

	@Override
	public void setItem(Object item) {
		if (this.editLocked) {
			return;
		}
		super.setItem(item instanceof RemoteFile ? ((RemoteFile) item).getPath() : item);
	}

	@Override
	public Object getItem() {
		return this.editor.getText();
	}

	public void setEditLocked(boolean locked) {
		this.editLocked = locked;
	}
}
