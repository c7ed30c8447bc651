/*
 * When an identity ID is picked in the combo box, the listener looks it up in the session site's
 * headers map and copies its comment and canonical user ID into the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionOriginAccessIdentitySelectionListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionOriginAccessIdentitySelectionListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;
        String identityId = (String)dlg.originAccessIdentityCombo.getSelectedItem();
        // A null selection leaves both fields as they were.
        if (identityId != null)
        {
            AccessIdentity identity = (AccessIdentity)((Site)dlg.session.getSite()).getHeaders().get(identityId);
            // A known identity also triggers saveFields, while an unknown ID only clears both
            // fields without saving.
            if (identity != null)
            {
                dlg.commentField.setText(identity.comment);
                dlg.originCanonicalIdField.setText(identity.canonicalUserId);
                dlg.saveFields();
            }
            else
            {
                dlg.commentField.setText("");
                dlg.originCanonicalIdField.setText("");
            }
        }
    }
}
