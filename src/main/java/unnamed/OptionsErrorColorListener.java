package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final
class OptionsErrorColorListener
        extends MouseAdapter
{

    private GlobalOptionsDialog owner;

    OptionsErrorColorListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        GlobalOptionsDialog.chooseLabelColor(owner, event);
    }
}
