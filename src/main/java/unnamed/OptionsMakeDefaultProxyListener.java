package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsMakeDefaultProxyListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsMakeDefaultProxyListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.makeSelectedProxyDefault(owner, event);
    }
}
