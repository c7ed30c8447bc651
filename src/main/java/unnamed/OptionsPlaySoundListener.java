package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class OptionsPlaySoundListener
        implements ActionListener
{

    private GlobalOptionsDialog owner;

    OptionsPlaySoundListener(GlobalOptionsDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        GlobalOptionsDialog.playSelectedSound(owner, event);
    }
}
