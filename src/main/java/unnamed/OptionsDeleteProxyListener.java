package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsDeleteProxyListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsDeleteProxyListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.deleteSelectedProxy(owner, event);
    }
}
