/*
 * Action labelled with the translated "Extra Allowed Hostnames" text whose performing calls the
 * static MainFrame.manageTrustedCertificates().
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ExtraAllowedHostnamesAction extends BaseAction {
  private MainFrame owner = null;
  protected ExtraAllowedHostnamesAction(MainFrame app) {
    super(StringUtil.tran("Extra Allowed Hostnames"), 
        null, null, null, "extra_allowed_hostnames");
    owner = app;
  }
  public final void actionPerformed(ActionEvent e) {
    MainFrame.manageTrustedCertificates();
  }
}
