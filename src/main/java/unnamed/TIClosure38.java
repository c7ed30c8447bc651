package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class TIClosure38
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    TIClosure38(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.access$3500(owner, event);
    }
}
