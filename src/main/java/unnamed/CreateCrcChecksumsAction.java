/*
 * Action labelled with the translated "Create CRC Checksums..." text that calls the static
 * MainFrame.createCrcChecksums() when performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CreateCrcChecksumsAction extends BaseAction {
  private MainFrame owner = null;
  protected CreateCrcChecksumsAction(MainFrame app) {
    super(StringUtil.tran("Create CRC Checksums") + "...", 
        null, null, null, "create_crc_checksums");
    owner = app;
  }
  public final void actionPerformed(ActionEvent e) {
    MainFrame.createCrcChecksums();
  }
}
