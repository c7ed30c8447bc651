package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Schedules the selected queue items.
 */
public final class ScheduleAction
    extends BaseAction {

  /** The owning queue panel. */
  private QueuePanel owner;

  /**
   * Constructs the action.
   * @param panel QueuePanel
   */
  protected ScheduleAction(QueuePanel panel) {
    super( (AppContext.getInstance().licensed ? "" : StringUtil.PRO_PREFIX) +
          StringUtil.tran("Schedule"),
          AppContext.scheduleIcon, null, null, "queue_item_schedule");
    this.owner = panel;
  }

  /**
   * Runs the action.
   * @param event ActionEvent
   */
  public final void actionPerformed(ActionEvent event) {
    this.owner.scheduleSelectedItems();
  }

  public final boolean isEnabled() {
    return AppContext.getInstance().licensed;
  }
}
