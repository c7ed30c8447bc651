/*
 * Starts a background thread that matches the dialog's mode: mode 2 runs an update thread and mode
 * 1 a create thread, each given the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DistributionCreateOrUpdateListener implements ActionListener
{
    private CloudFrontDistributionDialog dialog;

    DistributionCreateOrUpdateListener(CloudFrontDistributionDialog owner)
    {
        dialog = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        CloudFrontDistributionDialog dlg = dialog;
        int option = dlg.mode;
        // Any other mode value starts nothing. Because start returns at once, the event thread is
        // not held while the work runs.
        if (option == 2) // MODE_UPDATE
        {
            UpdateDistributionThread updateDistThread = new UpdateDistributionThread(dlg);
            updateDistThread.start();
        }
        else if (option == 1) // MODE_CREATE
        {
            CreateDistributionThread createDistThread = new CreateDistributionThread(dlg);
            createDistThread.start();
        }
    }
}
