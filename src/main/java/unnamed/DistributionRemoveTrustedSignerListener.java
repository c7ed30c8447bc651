/*
 * Removes the selected trusted signer from the signer list's model and then calls saveFields.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class DistributionRemoveTrustedSignerListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionRemoveTrustedSignerListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;

        // With no selection the index is -1, so nothing is removed and saveFields is not called.
        if (dlg.trustedSignersList.getSelectedIndex() >= 0)
        {
            DefaultListModel trustedSignersModel = (DefaultListModel)dlg.trustedSignersList.getModel();
            trustedSignersModel.remove(dlg.trustedSignersList.getSelectedIndex());
            dlg.saveFields();
        }
    }
}
