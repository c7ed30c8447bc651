/*
 * Handles the private content checkbox on the distribution dialog. Turning it on requires an S3
 * origin in the origins model; without one, the user is warned and the box is unticked again. With
 * one, a background loader is started for the origin access identity. If the last (default)
 * behavior has trusted signers enabled, its signers other than "self" are added to the signer
 * list.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class DistributionPrivateContentToggleListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionPrivateContentToggleListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;

        if (dlg.privateCheckBox.isSelected())
        {
            // Access Identity only works with S3 origin.
            S3Origin s3Origin = dlg.originsModel.findS3Origin();
            if (s3Origin == null)
            {
                JOptionPane.showMessageDialog(dlg,
                                              StringUtil.tran("Private distribution needs to have at least one S3 origin."),
                                              StringUtil.tran("Warning"),
                                              JOptionPane.ERROR_MESSAGE);
                dlg.privateCheckBox.setSelected(false);
                // Returning here skips the button update at the end, so the signer buttons keep
                // their previous state.
                return;
            }
            else
            {
                // Look up or create the origin access identity in the background.
                OriginIdentityLoader originIdentityThread = new OriginIdentityLoader(dlg);
                // Because start returns immediately, the signer list below may be filled while the
                // loader is still running.
                originIdentityThread.start();
            }

            // Load the trusted signers of the default (last) behavior.
            Distribution defaultBehavior = dlg.behaviorsModel.getBehavior(dlg.behaviorsModel.getRowCount() - 1);
            if (defaultBehavior != null && defaultBehavior.isTrustedSignersEnabled())
            {
                // The self-signer checkbox is enabled to match whether the default behavior has
                // self signing enabled.
                dlg.addSelfSignerCheckBox.setEnabled(defaultBehavior.isSelfSignerEnabled());
                String[] signers = defaultBehavior.trustedSigners;
                if (signers != null && signers.length > 0)
                {
                    // Load the list of trusted signers.
                    DefaultListModel trustedSignersModel = (DefaultListModel)dlg.trustedSignersList.getModel();
                    for (int i = 0; i < signers.length; i++)
                    {
                        // Except the special one "self".
                        if (!"self".equals(signers[i]))
                        {
                            trustedSignersModel.addElement(signers[i]);
                        }
                    }
                }
            }
        }
        // Both signer buttons follow the final checkbox state: unticking disables them, and a
        // successful tick enables them.
        dlg.addSignerButton.setEnabled(dlg.privateCheckBox.isSelected());
        dlg.deleteSignerButton.setEnabled(dlg.privateCheckBox.isSelected());
    }
}
