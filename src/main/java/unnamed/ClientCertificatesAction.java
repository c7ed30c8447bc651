/*
 * Action labelled with the translated Client_Certificates text and the icon loaded from
 * sslkeycert.gif; performing it calls the static MainFrame.managePrivateKeys().
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

public final class ClientCertificatesAction extends BaseAction {
    private MainFrame owner = null;

    protected ClientCertificatesAction(final MainFrame app) {
        super(StringUtil.tran("Client_Certificates"), ImageLoader.installIcon("sslkeycert.gif"),
                null, null, "client_cert_ssl");
        owner = app;
    }

    public final void actionPerformed(final ActionEvent e) {
        MainFrame.managePrivateKeys();
    }
}
