package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final
class OptionsSoundFieldKeyListener
        extends KeyAdapter
{

    private GlobalOptionsDialog owner;

    OptionsSoundFieldKeyListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent event)
    {
        GlobalOptionsDialog.storeSoundFieldValue(owner, event);
    }
}
