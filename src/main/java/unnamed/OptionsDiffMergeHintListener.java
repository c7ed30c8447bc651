package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsDiffMergeHintListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsDiffMergeHintListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.showCommandHint(owner, event);
    }
}
