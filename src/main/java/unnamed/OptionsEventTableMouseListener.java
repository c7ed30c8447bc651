package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final
class OptionsEventTableMouseListener
        extends MouseAdapter
{

    private GlobalOptionsDialog owner;

    OptionsEventTableMouseListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        GlobalOptionsDialog.updateTriggerFieldsForSelection(owner, event);
    }
}
