package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final
class OptionsEventTableSelectionListener
        implements ListSelectionListener
{

    private GlobalOptionsDialog owner;

    OptionsEventTableSelectionListener(GlobalOptionsDialog owner)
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
        if (!lsm.isSelectionEmpty())
        {
            int selectedIndex = lsm.getMinSelectionIndex();
            if (selectedIndex >= 0)
            {

                owner.soundField.setText((String) owner.eventTable.getValueAt(selectedIndex, 1));
                owner.triggerCommandField.setText((String) owner.eventTable.getValueAt(selectedIndex, 2));
                owner.triggerParamsField.setText((String) owner.eventTable.getValueAt(selectedIndex, 3));
            }
        }
    }
}
