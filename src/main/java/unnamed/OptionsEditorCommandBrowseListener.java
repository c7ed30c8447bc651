package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsEditorCommandBrowseListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsEditorCommandBrowseListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.browseForPath(owner, event);
    }
}
