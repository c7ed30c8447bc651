/*
 * Asks for confirmation before removing the entry at the CNAME list's selected index from a list
 * model held by the distribution dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class DistributionRemoveCnameListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionRemoveCnameListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;
        int row = dlg.cnamesList.getSelectedIndex();
        // An index of -1 means nothing is selected, so no prompt appears.
        if (row >= 0)
        {
            int result = JOptionPane.showConfirmDialog(dlg,
                                                       StringUtil.tran("Do you want to remove the CNAME?"),
                                                       StringUtil.tran("Confirm"),
                                                       JOptionPane.YES_NO_CANCEL_OPTION);
            // Only Yes removes the entry; No, Cancel or closing the prompt leaves the list
            // unchanged.
            if (result == JOptionPane.YES_OPTION)
            {
                dlg.trustedSignersModel.remove(row);
            }
        }
    }
}
