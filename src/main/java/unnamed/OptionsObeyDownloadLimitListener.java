package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsObeyDownloadLimitListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsObeyDownloadLimitListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.refreshSpeedLimitFields(owner, event);
    }
}
