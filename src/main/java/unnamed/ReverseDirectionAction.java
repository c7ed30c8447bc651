package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Reverses the sync direction of the selected items.
 */
public final class ReverseDirectionAction
    extends BaseAction {

  private SyncDialog owner;

  /**
   * Constructs the action.
   * @param owner SyncDialog
   */
  protected ReverseDirectionAction(SyncDialog owner) {
    super(StringUtil.tran("Reverse Direction"), null, null, null,
          "reverse_direction");
    this.owner = owner;
  }

  /**
   * Runs the action.
   * @param event ActionEvent
   */
  public final void actionPerformed(ActionEvent event) {
    // Code 6 is only passed to the dialog. SyncJob's filter shows rows whose action is one of -1
    // to 4.
    this.owner.applyActionToSelection((byte) 6);
  }
}
