/*
 * Forwards every action it receives to the owning origin dialog so the dialog can refresh which of
 * its controls are shown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class S3OriginListener implements ActionListener
{
    private OriginDialog dialog;

    S3OriginListener(OriginDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.updateVisibility();
    }
}
