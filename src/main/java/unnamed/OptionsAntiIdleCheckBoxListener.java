package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsAntiIdleCheckBoxListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsAntiIdleCheckBoxListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.updateAntiIdleFieldsEnabled(owner, event);
    }
}
