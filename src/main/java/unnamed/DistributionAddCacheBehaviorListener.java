/*
 * Lets the user define a new cache behavior. A blank Distribution is handed to a
 * CacheBehaviorDialog along with the distribution dialog's current origins. The edited result is
 * added to the behaviors model only if the editor reports confirmation.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionAddCacheBehaviorListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionAddCacheBehaviorListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;
        // Bring up the cache dialog.
        Distribution distribution = new Distribution();
        // False marks the new entry as not the last row; the edit listener passes true only when
        // the last row is being edited.
        CacheBehaviorDialog cacheBehaviorDlg = new CacheBehaviorDialog(dlg,
                                                                       distribution,
                                                                       false,
                                                                       dlg.originsModel.getOrigins());
        cacheBehaviorDlg.setVisible(true);
        // Cancelling leaves the behaviors model untouched, and the blank Distribution is dropped.
        if (cacheBehaviorDlg.confirmed)
        {
            // Update the model.
            distribution = cacheBehaviorDlg.behavior;
            dlg.behaviorsModel.addBehavior(distribution);
        }
    }
}
