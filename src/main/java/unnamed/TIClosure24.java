package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure24
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure24(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$1400(owner, event);
    }
}
