/*
 * Removes the origin at the origins table's selected row through the origins model, passing -1
 * unchanged when nothing is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionRemoveOriginListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionRemoveOriginListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.originsModel.removeOrigin(dialog.originsTable.getSelectedRow());
    }
}
