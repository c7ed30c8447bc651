package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final
class OptionsQueueColorListMouseListener
        extends MouseAdapter
{

    private GlobalOptionsDialog owner;

    OptionsQueueColorListMouseListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        GlobalOptionsDialog.chooseQueueColor(owner, event);
    }
}
