/*
 * Action labelled with the translated "Exit" text that calls exit(false) on the MainFrame it was
 * built with.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ExitAction extends BaseAction {
  private MainFrame owner = null;
  protected ExitAction(final MainFrame app) {
    super(StringUtil.tran("Exit"), null, null, null, "exit");
    owner = app;
  }
  public final void actionPerformed(final ActionEvent e) {
    owner.exit(false);
  }
}
