package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OPClosure18 implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    OPClosure18(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog.access$800(dialog, e);
    }
}
