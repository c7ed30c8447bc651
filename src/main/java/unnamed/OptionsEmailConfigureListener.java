package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsEmailConfigureListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsEmailConfigureListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.showMailSettingsDialog(owner, event);
    }
}
