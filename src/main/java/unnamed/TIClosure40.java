package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure40
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure40(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$1600(owner, event);
    }
}
