package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final
class OptionsInfoColorListener
        extends MouseAdapter
{

    private GlobalOptionsDialog owner;

    OptionsInfoColorListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        GlobalOptionsDialog.chooseLabelColor(owner, event);
    }
}
