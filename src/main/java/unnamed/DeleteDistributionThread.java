/*
 * Deletes one distribution on a background thread and then drops it from the list dialog's table.
 * A fresh session is opened from the owner's client and credentials. If openSession returns null,
 * the progress dialog just closes with nothing sent. After a successful delete, the Cookie is
 * removed from the model's rows. On an I/O or CloudFront error, the message stays visible in the
 * progress details. Whenever a session was opened, it is unlocked at the end.
 */
package unnamed;

import java.io.IOException;

import resources.bundle.StringUtil;

/**
 * Thread that deletes a distribution.
 */
final class DeleteDistributionThread extends Thread
{
    //STATE
    private Cookie distribution = null;
    //TRANSIENT
    private DistributionListDialog owner = null;

    //----------------------------------------------------------------------
    public DeleteDistributionThread(DistributionListDialog dialog, Cookie c)
    {
        this.owner = dialog;
        this.distribution = c;
    }
    //----------------------------------------------------------------------
    public final void run()
    {
        final ProgressDialog dialog = new ProgressDialog(this.owner, StringUtil
            .tran("Delete Distribution"), StringUtil.tran("Delete"));
        dialog.setDetailsVisible(false, true);
        WindowUtil.centerOnParent(dialog);
        dialog.setVisible(true);
        // open new connection
        FtpSession session = FtpSession.openSession(this.owner.client, this.owner.credentials);
        if (session != null)
        {
            try
            {
                // The server call comes first, so a failed delete leaves the row in the table.
                session.deleteDistribution(this.distribution);
                // Update table model
                DistributionTableModel model = this.owner.getTableModel();
                // List.remove matches by equals and returns false when the row is already gone, in
                // which case no refilter is needed.
                if (model.rows.remove(this.distribution))
                {
                    model.applyFilter();
                }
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
                // The finally block runs after success or either caught error, so the session lock
                // is always released here.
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
