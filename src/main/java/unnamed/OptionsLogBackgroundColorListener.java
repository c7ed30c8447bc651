package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final
class OptionsLogBackgroundColorListener
        extends MouseAdapter
{

    private GlobalOptionsDialog owner;

    OptionsLogBackgroundColorListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        GlobalOptionsDialog.chooseLabelColor(owner, event);
    }
}
