package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class OPClosure19 implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    OPClosure19(CloudFrontDistributionDialog owner)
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
        if (aliasName != null && !aliasName.trim().equals(""))
        {
            dlg.trustedSignersModel.addElement(aliasName);
        }
    }
}
