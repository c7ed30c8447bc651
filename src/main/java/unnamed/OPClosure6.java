package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OPClosure6 implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    OPClosure6(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.behaviorsModel.removeBehavior(dialog.cacheBehaviorsTable.getSelectedRow());
    }
}
