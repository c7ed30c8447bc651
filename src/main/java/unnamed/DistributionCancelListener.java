/*
 * Disposes the distribution dialog on cancel, without touching any model or calling saveFields.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionCancelListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionCancelListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
