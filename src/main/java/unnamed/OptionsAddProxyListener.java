package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsAddProxyListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsAddProxyListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.addProxy(owner, event);
    }
}
