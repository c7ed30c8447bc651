package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure3
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure3(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$2100(owner, event);
    }
}
