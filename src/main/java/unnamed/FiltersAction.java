/*
 * Menu action labelled with the translated "Filters" text plus "...", and a translated
 * description; triggering it opens MainFrame's static filter dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class FiltersAction extends BaseAction {
    private MainFrame mainFrame;

	protected FiltersAction(MainFrame m) {
		super(StringUtil.tran("Filters")+ "...", null, StringUtil.tran("Modify Filters"), null,"filters");
		mainFrame = m;
	}

 	public final void actionPerformed(ActionEvent e) {
		MainFrame.showFilterDialog();
 	}
  	
}
