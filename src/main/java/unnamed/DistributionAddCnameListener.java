/*
 * Prompts for an alternative domain name and appends any non-blank answer to a list model held by
 * the distribution dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class DistributionAddCnameListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionAddCnameListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;
        String aliasName = JOptionPane.showInputDialog(dlg,
                                                       StringUtil.tran("Please_input_your_alternative_domain_name_(CNAME)"),
                                                       "CNAME",
                                                       JOptionPane.INFORMATION_MESSAGE);
        // A null result means the prompt was cancelled. Whitespace-only input is also ignored, but
        // non-blank input is stored untrimmed, surrounding spaces included.
        if (aliasName != null && !aliasName.trim().equals(""))
        {
            dlg.trustedSignersModel.addElement(aliasName);
        }
    }
}
