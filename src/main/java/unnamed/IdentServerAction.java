/*
 * Menu action labelled "Ident Server"; triggering it calls MainFrame's static showNetworkSettings
 * method, not an ident-specific one.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class IdentServerAction extends BaseAction {
    private MainFrame mainFrame;

	protected IdentServerAction(MainFrame m) {
		super(StringUtil.tran("Ident Server"), null, null, null,"ident_server");	
		mainFrame = m;
	}

 	public final void actionPerformed(ActionEvent e) {
		MainFrame.showNetworkSettings();
 	}
  	
}
