package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final
class TIClosure28
        extends MouseAdapter
{

    private GlobalOptionsDialog owner;

    TIClosure28(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        GlobalOptionsDialog.access$3300(owner, event);
    }
}
