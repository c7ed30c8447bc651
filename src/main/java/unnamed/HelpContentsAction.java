/*
 * Menu action labelled with the translated "Help Contents" text; triggering it calls MainFrame's
 * static openHelp method.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class HelpContentsAction extends BaseAction {
    private MainFrame mainFrame;

	protected HelpContentsAction(MainFrame m) {
		super(StringUtil.tran("Help Contents"), null, null, null, "help_contents");		
		mainFrame = m;
	}

 	public final void actionPerformed(ActionEvent e) {
		MainFrame.openHelp();
 	}
  	
}
