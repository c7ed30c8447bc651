package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Sets the selected sync items to copy from right to left.
 */
public final class RightToLeftAction
    extends BaseAction {

  private SyncDialog owner;

  /**
   * Constructs the action.
   */
  protected RightToLeftAction(SyncDialog owner) {
    super(StringUtil.tran("Right to Left"), AppContext.rightToLeftIcon, null,
          null,
          "right_to_left");
    this.owner = owner;
  }

  /**
   * Runs the action.
   * @param event ActionEvent
   */
  public final void actionPerformed(ActionEvent event) {

    // Action 1 is right to left. SyncJob counts it as backward, and createOperations copies the
    // right file onto the left side.
    this.owner.applyActionToSelection((byte) 1);
  }
}
