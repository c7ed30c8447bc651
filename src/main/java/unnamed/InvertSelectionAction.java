/*
 * Menu action labelled with the translated "Invert Selection" text; triggering it calls
 * MainFrame's static invertSelection method.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class InvertSelectionAction extends BaseAction {
    private MainFrame mainFrame;

	protected InvertSelectionAction(MainFrame m) {
		super(StringUtil.tran("Invert Selection"), null, null, null, "invert_selection");		
		mainFrame = m;
	}

 	public final void actionPerformed(ActionEvent e) {
		MainFrame.invertSelection();
 	}
  	
}
