package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsTriggerParamsHintListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsTriggerParamsHintListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.showCommandHint(owner, event);
    }
}
