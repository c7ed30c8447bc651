/*
 * Action labelled with the translated "Clear Cached Data..." text that calls the static
 * MainFrame.showClearCache() when performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearCacheAction extends BaseAction {
  private MainFrame owner = null;
  protected ClearCacheAction(final MainFrame app) {
    super(StringUtil.tran("Clear Cached Data") + "...", 
        null, null, null, "clear_cache");
    owner = app;
  }
  public final void actionPerformed(final ActionEvent e) {
    MainFrame.showClearCache();
  }
}
