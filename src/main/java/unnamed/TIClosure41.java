package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure41
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure41(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$1700(owner, event);
    }
}
