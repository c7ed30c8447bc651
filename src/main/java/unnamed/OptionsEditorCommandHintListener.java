package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsEditorCommandHintListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsEditorCommandHintListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.showCommandHint(owner, event);
    }
}
