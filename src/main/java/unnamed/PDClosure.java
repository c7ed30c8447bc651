package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PDClosure extends KeyAdapter {
	
	private FileListPanel panel;

	PDClosure(FileListPanel owner) {
		super();
		panel = owner;
	}

	@Override
	public final void keyReleased(KeyEvent keyevent)
	{
		if(keyevent.getKeyCode() == KeyEvent.VK_ENTER)
			FileListPanel.access$800(panel, null);
	}
}
