package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final
class OptionsProxyTableSelectionListener
        implements ListSelectionListener
{

    private GlobalOptionsDialog owner;

    OptionsProxyTableSelectionListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        if (event.getValueIsAdjusting())
        {
            return;
        }

        ListSelectionModel lsm = (ListSelectionModel) event.getSource();
        int maxindex = lsm.getMinSelectionIndex();
        if (maxindex == 0)
        {
            owner.editButton.setEnabled(false);
            owner.deleteButton.setEnabled(false);
        } else if (maxindex > 0)
        {
            owner.editButton.setEnabled(true);
            owner.deleteButton.setEnabled(true);
        }
    }
}
