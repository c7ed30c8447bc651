/*
 * Action labelled with the translated "Clear Master Password..." text and the
 * clear_master_password key; performing it calls the static MainFrame.clearMasterPassword().
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearMasterPasswordAction extends BaseAction {
  private MainFrame owner = null;
  protected ClearMasterPasswordAction(MainFrame app) {
    super(StringUtil.tran("Clear Master Password") + "...", 
        null, null, null, "clear_master_password");
    owner = app;
  }

  public final void actionPerformed(ActionEvent e) {
    MainFrame.clearMasterPassword();
  }
}
