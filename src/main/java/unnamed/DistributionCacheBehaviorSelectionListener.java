/*
 * Recomputes the enabled state of the delete, move-up and move-down buttons on every selection
 * change in the cache behaviors table, keeping the last (default) row fixed.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class DistributionCacheBehaviorSelectionListener implements ListSelectionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionCacheBehaviorSelectionListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void valueChanged(ListSelectionEvent e)
    {
        dialog.deleteCacheBehaviorButton.setEnabled(dialog.cacheBehaviorsTable.getSelectedRow() != dialog.cacheBehaviorsTable.getRowCount() - 1);
        dialog.moveUpButton.setEnabled(dialog.cacheBehaviorsTable.getSelectedRow() != 0 && dialog.cacheBehaviorsTable.getSelectedRow() != dialog.cacheBehaviorsTable.getRowCount() - 1);
        // For example, with 4 rows and row 2 selected, delete and move up are enabled, but move
        // down is not, because 2 < 2 is false.
        dialog.moveDownButton.setEnabled(dialog.cacheBehaviorsTable.getSelectedRow() < dialog.cacheBehaviorsTable.getRowCount() - 2);
    }
}
