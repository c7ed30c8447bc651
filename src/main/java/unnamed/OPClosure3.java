package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OPClosure3 implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    OPClosure3(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.originsModel.removeOrigin(dialog.originsTable.getSelectedRow());
    }
}
