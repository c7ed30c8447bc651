package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsMultiuploadCheckBoxListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsMultiuploadCheckBoxListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.updateGlacierPartSizeEnabled(owner, event);
    }
}
