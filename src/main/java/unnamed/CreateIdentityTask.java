/*
 * Creates an origin access identity for a bucket on a worker thread and feeds it back into the
 * origin dialog. run shows a progress dialog, opens a session from the dialog's context and
 * settings, reads the site, and calls createIdentity. createIdentity asks the session's CloudFront
 * service to create the identity. The new identity is stored under its prefixed key in the site's
 * headers and in the dialog's identity map, and its comment and canonical user ID fill the
 * dialog's fields. Errors go to the progress dialog with its details shown.
 */
package unnamed;

import java.io.IOException;

import resources.bundle.StringUtil;

final class CreateIdentityTask implements Runnable {
    /**
     * Depends on run having set session, site and progressDialog first. A null service is reported
     * in the progress dialog rather than thrown.
     */
    final void createIdentity() throws IOException, CloudFrontException, CloudServiceException {
        CloudFrontService service = session.createCloudFrontService();
        if (service != null) {
            AccessIdentity identity = service.createOriginAccessIdentity(bucketName);
            if (identity != null) {
                String identityId = identity.id;
                if (identityId == null) {
                    return;
                }
                // A bare ID such as 'ABC123' becomes 'origin-access-identity/cloudfront/ABC123',
                // the key form the dialog's combo and map use.
                if (!identityId.startsWith("origin-access-identity/cloudfront/")) {
                    identityId = "origin-access-identity/cloudfront/" + identityId;
                }
                site.getHeaders().put(identityId, identity);
                dialog.identitiesById.put(identityId, identity);
                dialog.commentField.setText(identity.comment);
                dialog.canonicalIdField.setText(identity.canonicalUserId);
            }

            progressDialog.showFinished(true);
            progressDialog.close();
        } else {
            progressDialog.appendMessage(StringUtil.tran("Error") + ": " + "Failed to create the Cloud Front Service");
            progressDialog.showFinished(true);
            progressDialog.setDetailsVisible(true, true);
        }
    }

    CreateIdentityTask(OriginDialog parent, String s3Bucket) {
        dialog = parent;
        bucketName = s3Bucket;
    }

    public final void run() {
        progressDialog = new ProgressDialog(dialog, StringUtil.tran("Create Origin Access Identity for Private Distribution"), StringUtil.tran("Create Origin Access Identity for Private Distribution"));
        progressDialog.setDetailsVisible(false, true);
        WindowUtil.center(progressDialog);
        progressDialog.setVisible(true);

        // With a null session nothing further runs.
        session = FtpSession.openSession(dialog.context, dialog.settings);
        site = (Site)dialog.context.getSite();
        if (session != null) {
            try {
                createIdentity();
            } catch (IOException e) {
                progressDialog.appendMessage(StringUtil.tran("Error") + ": " + e.getMessage());
                progressDialog.showFinished(true);
                progressDialog.setDetailsVisible(true, true);
            } catch (CloudFrontException e) {
                progressDialog.appendMessage(StringUtil.tran("Error") + ": " + e.getMessage());
                progressDialog.showFinished(true);
                progressDialog.setDetailsVisible(true, true);
            } catch (CloudServiceException e) {
                progressDialog.appendMessage(StringUtil.tran("Error") + ": " + e.getMessage());
                progressDialog.showFinished(true);
                progressDialog.setDetailsVisible(true, true);
            } finally {
                // Runs after success and after each caught failure, detaching and unlocking the
                // session.
                session.setOwnerPanel((Cancelable) null);
                session.unlock();
            }
        }


    }

    FtpSession session;
    Site site;
    private OriginDialog dialog;
    private String bucketName;
    ProgressDialog progressDialog;
}
