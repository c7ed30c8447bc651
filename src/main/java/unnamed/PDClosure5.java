package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PDClosure5 implements ActionListener
{

	private FileListPanel panel;
	
	PDClosure5(FileListPanel filelistpanel)
	{
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.access$1100(panel, actionevent);
	}
}
