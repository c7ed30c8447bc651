package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final
class TIClosure22
        extends KeyAdapter
{

    private GlobalOptionsDialog owner;

    TIClosure22(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent event)
    {
        GlobalOptionsDialog.access$3100(owner, event);
    }
}
