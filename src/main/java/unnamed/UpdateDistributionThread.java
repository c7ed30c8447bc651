/*
 * Sends the edited settings of an existing distribution to the server and replaces its row in the
 * list dialog's table. It builds a distribution from the editor using the existing id, then passes
 * that id and the config to updateDistribution. Afterwards it swaps the new Cookie in at the old
 * one's index and refilters. On success the progress dialog closes and the editor is disposed. On
 * an I/O, CloudFront or runtime error, the message stays in the progress details and the editor
 * remains open.
 */
package unnamed;

import java.io.IOException;

import resources.bundle.StringUtil;

final class UpdateDistributionThread extends Thread
{
    //TRANSIENT
    private CloudFrontDistributionDialog dialog;

    //----------------------------------------------------------------------
    UpdateDistributionThread(CloudFrontDistributionDialog owner)
    {
        this.dialog = owner;
    }
    //----------------------------------------------------------------------
    public final void run()
    {
        final ProgressDialog dialog = new ProgressDialog(this.dialog, StringUtil
            .tran("Update Distribution"), StringUtil.tran("Update"));
        dialog.setDetailsVisible(false, true);
        WindowUtil.centerOnParent(dialog);
        dialog.setVisible(true);
        final FtpSession session = FtpSession.openSession(this.dialog.session,
            this.dialog.settings);

        if (session != null)
        {
            // new cookie
            Cookie c = this.dialog.buildDistribution(this.dialog.distribution.id);
            try
            {
                session.updateDistribution(c.id, c.config);
                // update table model
                final DistributionTableModel model = this.dialog.owner.getTableModel();
                // indexOf matches by equals against the Cookie the editor was opened with, and
                // gives -1 when it is no longer among the rows; then the table is left unchanged.
                int index = model.rows.indexOf(this.dialog.distribution);
                if (index >= 0)
                {
                    // set keeps the row in its position instead of moving it to the end.
                    model.rows.set(index, c);
                    model.applyFilter();
                }
                dialog.showFinished(true);
                dialog.close();
                this.dialog.dispose();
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
            catch (RuntimeException rex)
            {
                dialog.appendMessage(StringUtil.tran("Error") + ": " + rex.getMessage());
                dialog.showFinished(true);
                dialog.setDetailsVisible(true, true);
            }
            finally
            {
                session.setStatusOwner(null);
                // After success or any caught error, the session's status owner is cleared and it
                // is unlocked.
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
