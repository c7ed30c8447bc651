/*
 * Moves the selected cache behavior one row up through the behaviors model and keeps the table
 * selection on the moved entry.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionMoveCacheBehaviorUpListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionMoveCacheBehaviorUpListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;
        // Move up
        int row = dlg.cacheBehaviorsTable.getSelectedRow();
        // The selection changes only when moveUp reports success; for example, moving row 2 leaves
        // row 1 selected.
        if (dlg.behaviorsModel.moveUp(row))
        {
            dlg.cacheBehaviorsTable.setRowSelectionInterval(row - 1, row - 1);
        }
    }
}
