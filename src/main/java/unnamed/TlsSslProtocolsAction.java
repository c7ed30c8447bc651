/*
 * Menu action that calls the static MainFrame.showSslSettings when fired. Its label is the
 * translated text with an ellipsis appended.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class TlsSslProtocolsAction extends BaseAction
{

    protected TlsSslProtocolsAction(MainFrame mainframe)
    {
        super((new StringBuilder()).append(StringUtil.tran("TLS/SSL Protocols")).append("...").toString(), null, null, null, "tls_ssl_protocols");
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        MainFrame.showSslSettings();
    }
}
