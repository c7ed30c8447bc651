package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure2
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure2(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$2000(owner, event);
    }
}
