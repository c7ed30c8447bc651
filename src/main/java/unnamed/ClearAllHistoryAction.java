/*
 * Action labelled "Clear All History" that empties the command history of the CommandBar it was
 * built with by calling that bar's clearHistory().
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearAllHistoryAction extends BaseAction {
  private CommandBar owner = null;
  protected ClearAllHistoryAction(final CommandBar app) {
    super(StringUtil.tran("Clear All History"), null, null, null, "clear_all_command_history");
    owner = app;
  }
  public final void actionPerformed(final ActionEvent e) {
    owner.clearHistory();
  }
}
