/*
 * Action labelled with the translated "Cipher Settings..." text; performing it calls the static
 * MainFrame.showCipherSettings(), and the constructor only builds the label.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CipherSettingsAction extends BaseAction {
  protected CipherSettingsAction(final MainFrame owner) {
    super(StringUtil.tran("Cipher Settings") + "...", 
        null, null, null, "cipher_settings");
  }

  public final void actionPerformed(ActionEvent e) {
    MainFrame.showCipherSettings();
  }
}
