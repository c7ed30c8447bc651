/*
 * Reloads every distribution from the server into the list dialog's table model on a background
 * thread. It calls listDistributions twice, with false and then with true, and concatenates both
 * results in that order. It then clears the model, copies the dialog's current delivery, status
 * and search settings into it, and hands it the rows. Afterwards it stores the bucket names in
 * originNames for the New and Edit dialogs. Errors show in the progress details, and the session
 * is unlocked in finally.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import resources.bundle.StringUtil;

/**
 * Thread for listing distributions.
 */
final class ListDistributionsThread extends Thread
{
    //TRANSIENT
    private DistributionListDialog owner;

    //----------------------------------------------------------------------
    ListDistributionsThread(DistributionListDialog owner)
    {
        this.owner = owner;
    }
    //----------------------------------------------------------------------
    public final void run()
    {
        final ProgressDialog dialog = new ProgressDialog(this.owner, StringUtil
            .tran("List Distributions"), StringUtil.tran("Retrieve"));
        dialog.setDetailsVisible(false, true);
        WindowUtil.centerOnParent(dialog);
        dialog.setVisible(true);
        // create service session
        final FtpSession session = FtpSession.openSession(this.owner.client, this.owner.credentials);
        if (session != null)
        {
            try
            {
                // fetch distributions
                List rows = new ArrayList();
                // The delivery index is read before the network calls, while the status and search
                // values are read after them.
                int deliveryMethodIndex = this.owner.deliveryFilter.getSelectedIndex();
                // Both result arrays are copied into a single list, so the table shows both kinds
                // together.
                Cookie[] distributions = session.listDistributions(false, null);
                for (int i = 0; i < distributions.length; i++)
                {
                    Cookie c = (Cookie)distributions[i];
                    rows.add(c);
                }

                distributions = session.listDistributions(true, null);
                for (int i = 0; i < distributions.length; i++)
                {
                    Cookie c = (Cookie)distributions[i];
                    rows.add(c);
                }
                // now add to model
                this.owner.model.clearRows();
                this.owner.model.deliveryFilterIndex = deliveryMethodIndex;
                this.owner.model.statusFilterIndex = this.owner.statusFilter.getSelectedIndex();
                this.owner.model.searchText = this.owner.searchField.getText().trim();
                this.owner.model.setRows(rows);
                // List buckets
                this.owner.originNames = session.getBucketNames(true);


                dialog.showFinished(true);
                dialog.close();
            }
            catch (IOException ioe)
            {
                dialog.appendMessage(StringUtil.tran("Error") + ": " + ioe.getMessage());
                dialog.showFinished(true);
                dialog.setDetailsVisible(true, true);
            }
            catch (CloudFrontException ce)
            {
                dialog.appendMessage(StringUtil.tran("Error") + ": " + ce.getMessage());
                dialog.showFinished(true);
                dialog.setDetailsVisible(true, true);
            }
            finally
            {
                // Clear status owner
                session.setStatusOwner(null);
                session.unlock();
            }
        }
        else
        {
            dialog.showFinished(true);
            dialog.close();
        }
    }
}
//----------------------------------------------------------------------
