package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure20
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure20(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$2900(owner, event);
    }
}
