/*
 * Menu action that calls the static MainFrame.openHomePage when fired, passing only a translated
 * label and a string key to BaseAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class WhatsNewAction extends BaseAction
{
	private MainFrame frame;
	
	protected WhatsNewAction(MainFrame mf) 
    {
        super(StringUtil.tran("What's New"), null, null, null, "what_new");
        frame = mf;
    }

    public final void actionPerformed(ActionEvent e) 
    {
        MainFrame.openHomePage();
    }
}
