package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionMoveCacheBehaviorDownListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionMoveCacheBehaviorDownListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;
        // Move down
        int row = dlg.cacheBehaviorsTable.getSelectedRow();
        if (dlg.behaviorsModel.moveDown(row))
        {
            dlg.cacheBehaviorsTable.setRowSelectionInterval(row + 1, row + 1);
        }
    }
}
