package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsSiteOverwriteRulesListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsSiteOverwriteRulesListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.showOverwriteRulesDialog(owner, event);
    }
}
