package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure25
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure25(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$2600(owner, event);
    }
}
