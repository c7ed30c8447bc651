/*
 * Menu action that passes code -1 to the owner's applyActionToSelection; SyncJob and buildReport
 * treat -1 as "no action".
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Removes the selected sync items.
 */
public final class RemoveSelectionAction
    extends BaseAction {

  private SyncDialog owner;

  protected RemoveSelectionAction(SyncDialog syncPanel1) {
    super(StringUtil.tran("Remove Selection"), null, null, null,
          "remove_selection");
    this.owner = syncPanel1;
  }

  public final void actionPerformed(ActionEvent event) {

    this.owner.applyActionToSelection( (byte) - 1);
  }
}
