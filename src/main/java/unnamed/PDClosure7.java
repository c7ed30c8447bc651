package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PDClosure7 implements ActionListener
{

	private FileListPanel panel;
	
	PDClosure7(FileListPanel filelistpanel)
	{
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.access$1300(panel, actionevent);
	}
}
