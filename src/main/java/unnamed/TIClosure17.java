package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final
class TIClosure17
        extends MouseAdapter
{

    private GlobalOptionsDialog owner;

    TIClosure17(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        GlobalOptionsDialog.access$2700(owner, event);
    }
}
