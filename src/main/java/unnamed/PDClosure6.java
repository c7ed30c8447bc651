package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PDClosure6 implements ActionListener
{

	private FileListPanel panel;
	
	PDClosure6(FileListPanel filelistpanel)
	{
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.access$1200(panel, actionevent);
	}
}
