/*
 * Background thread that fetches distribution configuration for each S3 URL item of the owning
 * dialog through a session on the first URL entry, shows progress, then fills the dialog's
 * distribution combos. It reads the owner's urlList and s3Urls and writes each item's config
 * field, so those lists must be set before the thread starts. The session fetch runs only when the
 * first entry's site is keep-alive and s3Urls is non-empty; otherwise the thread only fills the
 * combos.
 */
package unnamed;

import java.io.IOException;

import resources.bundle.StringUtil;

final class ConfigFetchThread extends Thread {
    private UrlGeneratorDialog owner;

    ConfigFetchThread(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Only the first entry supplies the site and the session; an empty urlList throws here.
        final FtpFile load = (FtpFile) this.owner.urlList.get(0);
        final Site site = (Site) load.getSite();
        if (site.isKeepAlive() && this.owner.s3Urls != null && !this.owner.s3Urls.isEmpty()) {
            final ProgressDialog progressDialog;
            (progressDialog = new ProgressDialog(this.owner, StringUtil.tran("Get distribution config"), StringUtil.tran("Get distribution config"))).setDetailsVisible(false, true);
            progressDialog.setVisible(true);
            this.owner.setCursor(AppContext.waitCursor);
            final FtpSession session;
            // A null session returns before the try, so neither the finally block nor the combo
            // filling runs on this path.
            if ((session = FtpSession.openSession(load, null)) == null) {
                final String message = "Failed to get a session connection to get distribution config";
                AppContext.getMainWindow().getStatusLog(null).logError(message);
                UrlGeneratorDialog.log.warn(message);
                this.owner.setCursor(AppContext.defaultCursor);
                return;
            }
            try {
                for (int i = 0; i < this.owner.s3Urls.size() && i < this.owner.s3Urls.size(); ++i) {
                    final Cookie item = (Cookie) this.owner.s3Urls.get(i);
                    // FolderItem instances are flagged as folders, and the returned config is
                    // stored on the item itself.
                    item.config = session.setDistributionConfig(item instanceof FolderItem, item.objectPath);
                    progressDialog.appendMessage(StringUtil.tran("ok") + " " + item.toString());
                    progressDialog.update(load);
                }
                progressDialog.dispose();
            }
            catch (IOException ex) {
                AppContext.getMainWindow().getStatusLog(null).logError(ex.getMessage());
                progressDialog.showFinished(false);
                return;
            }
            catch (UserCanceledException ex2) {
                AppContext.getMainWindow().getStatusLog(null).logError(ex2.getMessage());
                progressDialog.showFinished(false);
                return;
            }
            catch (CloudFrontException ex3) {
                AppContext.getMainWindow().getStatusLog(null).logError(ex3.getMessage());
                progressDialog.showFinished(false);
                return;
            }
            finally {
                session.unlock();
                this.owner.setCursor(AppContext.defaultCursor);
                UrlGeneratorDialog.fillDistributionCombos(this.owner, load);
                this.owner.updateControls();
            }
            return;
        }
        UrlGeneratorDialog.fillDistributionCombos(this.owner, load);
    }
}
