package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OPClosure17 implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    OPClosure17(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog.access$800(dialog, e);
    }
}
