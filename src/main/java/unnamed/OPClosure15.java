package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OPClosure15 implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    OPClosure15(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
