package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsShellCommandHintListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsShellCommandHintListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.showCommandHint(owner, event);
    }
}
