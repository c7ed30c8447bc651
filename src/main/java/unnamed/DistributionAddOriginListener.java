/*
 * Opens an origin editor with no existing origin, passing along the distribution dialog's bucket
 * names, current bucket, session, settings and pending items. The resulting origin is appended to
 * the origins model.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionAddOriginListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionAddOriginListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;
        // Bring up the origin dialog.
        OriginDialog originDlg = new OriginDialog(dlg,
                                                  null,
                                                  dlg.bucketNames,
                                                  dlg.bucketName,
                                                  dlg.session,
                                                  dlg.settings,
                                                  dlg.pendingItems);
        originDlg.setVisible(true);
        // Nothing is added on cancel, or when the editor was confirmed but holds no origin.
        if (originDlg.confirmed)
        {
            if (originDlg.origin != null)
            {
                Origin origin = originDlg.origin;
                // Update the model.
                dlg.originsModel.addOrigin(origin);
            }
        }
    }
}
