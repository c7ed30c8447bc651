package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final
class OptionsTriggerParamsKeyListener
        extends KeyAdapter
{

    private GlobalOptionsDialog owner;

    OptionsTriggerParamsKeyListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent event)
    {
        GlobalOptionsDialog.storeTriggerParamsFieldValue(owner, event);
    }
}
