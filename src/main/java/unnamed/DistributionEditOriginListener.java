/*
 * Edits the origin at the origins table's selected row in an OriginDialog and, on confirmation,
 * replaces that row in the origins model.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class DistributionEditOriginListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionEditOriginListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;
        int row = dlg.originsTable.getSelectedRow();
        List<Origin> origins = dlg.originsModel.getOrigins();
        // Editing needs both an origin list and a selection; getSelectedRow gives -1 when nothing
        // is selected.
        if (origins != null && row >= 0)
        {
            // A selected row beyond the end of the list returns without opening anything.
            if (row >= origins.size())
            {
                return;
            }
            // Bring up the origin dialog.
            OriginDialog originDlg = new OriginDialog(dlg.owner,
                                                      origins.get(row),
                                                      dlg.bucketNames,
                                                      dlg.bucketName,
                                                      dlg.session,
                                                      dlg.settings,
                                                      dlg.pendingItems);
            originDlg.setVisible(true);
            if (originDlg.confirmed)
            {
                // Update the model.
                if (originDlg.origin != null)
                {
                    // The replacement happens only when the editor was confirmed and holds an
                    // origin.
                    dlg.originsModel.setOrigin(row, originDlg.origin);
                }
            }
        }
    }
}
