/*
 * Key listener that starts a search when Enter is released; it passes null as the event because no
 * ActionEvent exists here.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FileListEnterKeySearchListener extends KeyAdapter {
	
	private FileListPanel panel;

	FileListEnterKeySearchListener(FileListPanel owner) {
		super();
		panel = owner;
	}

	@Override
	public final void keyReleased(KeyEvent keyevent)
	{
		if(keyevent.getKeyCode() == KeyEvent.VK_ENTER)
			FileListPanel.startSearch(panel, null);
	}
}
