package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final
class TIClosure37
        extends MouseAdapter
{

    private GlobalOptionsDialog owner;

    TIClosure37(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        GlobalOptionsDialog.access$3400(owner, event);
    }
}
