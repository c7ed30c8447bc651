/*
 * Calls saveFields when the self-signer checkbox becomes ticked. Unticking does nothing here, so
 * no save follows it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionSelfSignerToggleListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionSelfSignerToggleListener(CloudFrontDistributionDialog owner)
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
