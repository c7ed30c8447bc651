package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsCloseConnectionCheckBoxListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsCloseConnectionCheckBoxListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.updateCloseConnectionSpinnerEnabled(owner, event);
    }
}
