package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final
class OptionsTriggerCommandKeyListener
        extends KeyAdapter
{

    private GlobalOptionsDialog owner;

    OptionsTriggerCommandKeyListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent event)
    {
        GlobalOptionsDialog.storeTriggerCommandFieldValue(owner, event);
    }
}
