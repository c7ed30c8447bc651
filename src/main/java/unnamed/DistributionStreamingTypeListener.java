/*
 * Delegates every action to the dialog's static updateLoggingPanelVisibility, passing the dialog
 * and the event, just as the download type listener does.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionStreamingTypeListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionStreamingTypeListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog.updateLoggingPanelVisibility(dialog, e);
    }
}
