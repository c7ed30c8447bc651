package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final
class TIClosure21
        extends KeyAdapter
{

    private GlobalOptionsDialog owner;

    TIClosure21(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent event)
    {
        GlobalOptionsDialog.access$3000(owner, event);
    }
}
