/*
 * Loads the full configuration of the distribution being edited, plus the origin access
 * identities, into a CloudFrontDistributionDialog on a background thread. It needs both an opened
 * session and a non-null distribution on the dialog; otherwise it shows a connection error. The
 * config is requested by the distribution id, with the streaming radio button passed along. When
 * the result is non-null, each identity id gets a fixed prefix and is added to the dialog's combo
 * box and to the session site's header map. The config is then stored on the distribution and
 * loaded into the dialog's controls. Any exception is shown in the progress details.
 */
package unnamed;

import java.util.List;

import resources.bundle.StringUtil;

final class FetchConfigThread extends Thread
{
    //TRANSIENT
    private CloudFrontDistributionDialog dialog;

    //----------------------------------------------------------------------
    FetchConfigThread(CloudFrontDistributionDialog owner)
    {
        this.dialog = owner;
    }
    //----------------------------------------------------------------------
    public final void run()
    {
        final ProgressDialog dialog =
            new ProgressDialog(this.dialog, StringUtil.tran("Get distribution config"), StringUtil
                .tran("Get distribution config"));
        dialog.setDetailsVisible(false, true);
        WindowUtil.centerOnParent(dialog);
        dialog.setVisible(true);
        final FtpSession session = FtpSession.openSession(this.dialog.session,
            this.dialog.settings);

        // If only the distribution is null, the else branch still unlocks the session that was
        // opened.
        if (session != null && this.dialog.distribution != null)
        {
            try
            {
                // fetch distribution config from server
                DistributionConfig config = session.setDistributionConfig(this.dialog
                    .streamingRadio.isSelected(), this.dialog.distribution.id);
                // A null config skips the identity list and the UI load, but the progress dialog
                // still closes as finished.
                if (config != null)
                {
                    // fetch origin access identities from server
                    dialog.setTitle(StringUtil.tran("Retrieve Origin Access Identity List"));
                    CloudFrontService service = session.createCloudFrontService();
                    if (service != null)
                    {
                        // The dialog's pendingItems field is replaced by the fetched list, which
                        // the loop below then reads.
                        this.dialog.pendingItems = service.listAccessIdentities();
                        if (this.dialog.pendingItems != null && this.dialog.pendingItems.size() > 0)
                        {
                            for (int i = 0; i < this.dialog.pendingItems.size(); i++)
                            {
                                final AccessIdentity oai = (AccessIdentity)this.dialog.pendingItems
                                    .get(i);
                                String id = oai.id;
                                if (id != null)
                                {
                                    // Ids missing the prefix get it, so "X1" becomes
                                    // "origin-access-identity/cloudfront/X1", while
                                    // already-prefixed ids are kept unchanged.
                                    if (!id.startsWith("origin-access-identity/cloudfront/"))
                                    {
                                        id = "origin-access-identity/cloudfront/" + id;
                                    }

                                    this.dialog.originAccessIdentityCombo.addItem(id);
                                    // Add to list of oai IDs
                                    Site site = (Site)this.dialog.session.getSite();
                                    // The map key is the same prefixed string just added to the
                                    // combo box.
                                    site.getHeaders().put(id, oai);
                                }
                            }
                        }
                    }

                    // The config is attached to the distribution before loadDistribution fills the
                    // controls.
                    this.dialog.distribution.config = config;
                    // load distribution's config into the UI
                    this.dialog.loadDistribution(config);
                }
                dialog.showFinished(true);
                dialog.close();
                dialog.dispose();
            }
            catch (Exception ce)
            {
                // Catching Exception means any failure, not only I/O, ends up in the details pane,
                // and the dialog stays open.
                dialog.appendMessage(StringUtil.tran("Error") + " " + ce.getMessage());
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
            dialog.appendMessage(StringUtil.tran("Error") + " "
                + StringUtil.tran("Failed to create connection session"));
            dialog.showFinished(true);
            dialog.setDetailsVisible(true, true);
            if (session != null)
            {
                session.setStatusOwner(null);
                session.unlock();
            }
        }
    }
}
//----------------------------------------------------------------------
