package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsLogFontsListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsLogFontsListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.chooseButtonFont(owner, event);
    }
}
