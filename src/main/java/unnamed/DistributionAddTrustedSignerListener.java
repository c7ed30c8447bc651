/*
 * Adds a trusted signer account number to the distribution dialog's signer list, capped at five
 * entries, and calls saveFields after each addition.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class DistributionAddTrustedSignerListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionAddTrustedSignerListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;

        DefaultListModel trustedSignersModel = (DefaultListModel)dlg.trustedSignersList.getModel();
        // The cap counts only the entries in the list. With 5 already present, the user is told so
        // and no prompt appears.
        if (trustedSignersModel.getSize() >= 5)
        {
            JOptionPane.showMessageDialog(dlg,
                                          StringUtil.tran("You can add up to 5 trust signers other than you"));
            return;
        }
        String accountNumber = JOptionPane.showInputDialog(dlg,
                                        StringUtil.tran("Trust Signer's Account Number (e.g., XXXX-XXXX-XXXX)"),
                                        StringUtil.tran("Add Trust Signer"),
                                        JOptionPane.QUESTION_MESSAGE);
        // Cancelling the prompt returns null and adds nothing. Otherwise the text is appended as
        // typed and saveFields runs after the list changes.
        if (accountNumber != null)
        {
            trustedSignersModel.addElement(accountNumber);
            dlg.saveFields();
        }
    }
}
