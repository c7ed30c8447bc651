package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final
class OptionsCommandColorListener
        extends MouseAdapter
{

    private GlobalOptionsDialog owner;

    OptionsCommandColorListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        GlobalOptionsDialog.chooseLabelColor(owner, event);
    }
}
