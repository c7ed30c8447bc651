package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure39
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure39(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$2300(owner, event);
    }
}
