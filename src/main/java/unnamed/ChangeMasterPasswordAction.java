/*
 * Action labelled with the translated "Change Master Password..." text and the
 * change_master_password key; performing it calls the static MainFrame.changeMasterPassword().
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ChangeMasterPasswordAction extends BaseAction {
  private MainFrame owner = null;
  protected ChangeMasterPasswordAction(MainFrame app) {
    super(StringUtil.tran("Change Master Password") + "...", 
        null, null, null, "change_master_password");
    owner = app;    
  }

  public final void actionPerformed(ActionEvent e) {
    MainFrame.changeMasterPassword();
  }
}
