package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PDClosure4 implements ActionListener
{

	private FileListPanel panel;
	
	PDClosure4(FileListPanel filelistpanel)
	{
		panel = filelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		FileListPanel.access$1000(panel, actionevent);
	}
}
