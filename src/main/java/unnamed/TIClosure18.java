package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final
class TIClosure18
        extends KeyAdapter
{

    private GlobalOptionsDialog owner;

    TIClosure18(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent event)
    {
        GlobalOptionsDialog.access$2800(owner, event);
    }
}
