package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsShellCommandBrowseListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsShellCommandBrowseListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.browseForPath(owner, event);
    }
}
