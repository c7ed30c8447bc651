package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure10
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure10(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$1400(owner, event);
    }
}
