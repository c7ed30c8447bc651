package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure26
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure26(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$3200(owner, event);
    }
}
