package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsTempFolderBrowseListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsTempFolderBrowseListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.browseForPath(owner, event);
    }
}
