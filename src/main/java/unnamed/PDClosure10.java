package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PDClosure10 implements ActionListener
{

	private FileListPanel panel;
	
	PDClosure10(FileListPanel filelistpanel) {
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.access$1500(panel, actionevent);
	}
}
