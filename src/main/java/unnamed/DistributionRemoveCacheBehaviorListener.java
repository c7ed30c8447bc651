package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionRemoveCacheBehaviorListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionRemoveCacheBehaviorListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.behaviorsModel.removeBehavior(dialog.cacheBehaviorsTable.getSelectedRow());
    }
}
