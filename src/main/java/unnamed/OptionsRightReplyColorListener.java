package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final
class OptionsRightReplyColorListener
        extends MouseAdapter
{

    private GlobalOptionsDialog owner;

    OptionsRightReplyColorListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        GlobalOptionsDialog.chooseLabelColor(owner, event);
    }
}
