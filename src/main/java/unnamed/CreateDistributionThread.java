/*
 * Creates a new distribution on a background thread while a progress dialog is shown. It opens a
 * session from the owning CloudFrontDistributionDialog's session and settings and asks that dialog
 * to build a distribution with no id. It sends that distribution's config to the server, then
 * appends the returned distribution to the list dialog's table model. On an I/O or CloudFront
 * error, the message is shown in the progress details and the editor stays open. Whenever a
 * session was opened, its status owner is cleared and it is unlocked.
 */
package unnamed;

import java.io.IOException;

import resources.bundle.StringUtil;

final class CreateDistributionThread extends Thread
{
    //TRANSIENT
    private CloudFrontDistributionDialog dialog;

    //----------------------------------------------------------------------
    CreateDistributionThread(CloudFrontDistributionDialog owner)
    {
        this.dialog = owner;
    }
    //----------------------------------------------------------------------
    public final void run()
    {
        final ProgressDialog dialog = new ProgressDialog(this.dialog, StringUtil
            .tran("New Distribution"), StringUtil.tran("New"));
        dialog.setDetailsVisible(false, true);
        WindowUtil.centerOnParent(dialog);
        dialog.setVisible(true);
        // openSession can return null, and then the else branch only closes the progress dialog.
        final FtpSession session = FtpSession.openSession(this.dialog.session,
            this.dialog.settings);

        if (session != null)
        {
            try
            {
                // new cookie
                Cookie c = this.dialog.buildDistribution(null);
                // The Cookie returned by the server replaces the locally built one, so the table
                // row holds what createDistribution gives back.
                c = session.createDistribution(c.config);
                // add row to table model
                this.dialog.owner.getTableModel().rows.add(c);
                // Refiltering is what makes the new row appear in the table, if it matches the
                // current filters.
                this.dialog.owner.getTableModel().applyFilter();
                dialog.showFinished(true);
                dialog.close();
                // The editor is disposed only on success, so after an error the user can correct
                // it and retry.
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
            finally
            {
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
