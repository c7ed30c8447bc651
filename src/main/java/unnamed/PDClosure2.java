package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PDClosure2 implements ActionListener {

	private FileListPanel panel;

	PDClosure2(FileListPanel owner) {
		panel = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		FileListPanel.access$1600(panel, e);
	}
}
