/*
 * Edits the cache behavior at the table's selected row in a CacheBehaviorDialog and writes the
 * confirmed result back into the same row of the behaviors model.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionEditCacheBehaviorListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionEditCacheBehaviorListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;
        int row = dlg.cacheBehaviorsTable.getSelectedRow();
        Distribution behavior = null;
        // The editor opens only when getBehavior returns a behavior for the selected row.
        if ( (behavior = dlg.behaviorsModel.getBehavior(row)) != null)
        {
            CacheBehaviorDialog cacheBehaviorDlg = new CacheBehaviorDialog(dlg,
                                                                           behavior,
                                                                           row == dlg.behaviorsModel.getRowCount() - 1,
                                                                           dlg.originsModel.getOrigins());
            cacheBehaviorDlg.setVisible(true);
            // Update the model.
            if (cacheBehaviorDlg.confirmed)
            {
                behavior = cacheBehaviorDlg.behavior;
                // On confirmation the edited behavior replaces the entry in place; on cancel the
                // model is unchanged.
                dlg.behaviorsModel.setBehavior(row, behavior);
            }
        }
    }
}
