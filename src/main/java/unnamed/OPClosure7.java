package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OPClosure7 implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    OPClosure7(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;
        // Move up
        int row = dlg.cacheBehaviorsTable.getSelectedRow();
        if (dlg.behaviorsModel.moveUp(row))
        {
            dlg.cacheBehaviorsTable.setRowSelectionInterval(row - 1, row - 1);
        }
    }
}
