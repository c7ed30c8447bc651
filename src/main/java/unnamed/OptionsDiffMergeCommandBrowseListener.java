package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsDiffMergeCommandBrowseListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsDiffMergeCommandBrowseListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.browseForPath(owner, event);
    }
}
