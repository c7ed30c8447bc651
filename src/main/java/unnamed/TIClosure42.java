package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure42
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure42(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$1800(owner, event);
    }
}
