/*
 * Menu action labelled "Global Options..." that passes the O key code to BaseAction and opens the
 * options through a MainFrame instance.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class GlobalOptionsAction extends BaseAction {
    private MainFrame mainFrame;

	protected GlobalOptionsAction(MainFrame m) {
		super(StringUtil.tran("Global Options")+ "...", null, StringUtil.tran("Change global options"), 
			new Integer(KeyEvent.VK_O),"global_options");	
		mainFrame = m;
	}

 	/**
 	 * Calls through the frame stored by the constructor, so a null frame there fails here with a
 	 * NullPointerException.
 	 */
 	public final void actionPerformed(ActionEvent e) {
		mainFrame.showGlobalOptions();
 	}
  	
}
