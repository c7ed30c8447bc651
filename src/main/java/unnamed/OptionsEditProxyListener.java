package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsEditProxyListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsEditProxyListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.editSelectedProxy(owner, event);
    }
}
