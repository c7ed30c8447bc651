/*
 * Action that ignores its event and opens the about window through the static MainFrame.showAbout
 * call.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * About action.
 */
public final class AboutAction extends BaseAction {
	private MainFrame mainFrame;

	protected AboutAction(MainFrame mainFrame) {
		super(StringUtil.tran("About"), null, StringUtil.tran("About_the_CrossFTP"), null, "about");
		this.mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent evt) {
		MainFrame.showAbout();
	}
}
