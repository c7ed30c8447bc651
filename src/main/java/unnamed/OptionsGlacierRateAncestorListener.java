package unnamed;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final
class OptionsGlacierRateAncestorListener
        implements AncestorListener
{

    private GlobalOptionsDialog owner;

    OptionsGlacierRateAncestorListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void ancestorMoved(AncestorEvent event)
    {

    }

    public void ancestorAdded(AncestorEvent event)
    {
        GlobalOptionsDialog.refreshGlacierRateSpinner(owner, event);
    }

    public void ancestorRemoved(AncestorEvent event)
    {

    }
}
