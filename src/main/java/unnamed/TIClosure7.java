package unnamed;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final
class TIClosure7
        implements AncestorListener
{

    private GlobalOptionsDialog owner;

    TIClosure7(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void ancestorMoved(AncestorEvent event)
    {

    }

    public void ancestorAdded(AncestorEvent event)
    {
        GlobalOptionsDialog.access$2400(owner, event);
    }

    public void ancestorRemoved(AncestorEvent event)
    {

    }
}
