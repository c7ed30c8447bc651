package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsHelpListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsHelpListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.openHelpForSelectedTab(owner, event);
    }
}
