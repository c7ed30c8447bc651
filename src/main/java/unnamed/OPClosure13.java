package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OPClosure13 implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    OPClosure13(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;

        if (dlg.addSelfSignerCheckBox.isSelected())
        {
            dlg.saveFields();
        }
    }
}
