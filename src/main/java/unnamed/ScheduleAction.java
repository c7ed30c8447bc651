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

  /** The file pane whose selection gets a scheduled transfer, when the action is the pane's. */
  private FilePanel browser;

  /**
   * Constructs the action of a file pane: transfers the selection at a scheduled time.
   * @param browser FilePanel
   */
  protected ScheduleAction(FilePanel browser) {
    // Unlicensed users see the label with the pro prefix, and isEnabled keeps the action off for
    // them.
    super( (AppContext.getInstance().licensed ? "" : StringUtil.PRO_PREFIX) +
          StringUtil.tran("Scheduled Transfer"),
          AppContext.scheduleIcon, null, null, "queue_item_schedule");
    this.browser = browser;
  }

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
    // Only the FilePanel constructor sets browser, so a pane action transfers its selection and
    // never reaches the queue panel, which is null then.
    if (this.browser != null) {
      FilePanel.transferSelected(true);
      return;
    }
    this.owner.scheduleSelectedItems();
  }

  /**
   * Enabled state depends only on the licence, never on the current selection.
   */
  public final boolean isEnabled() {
    return AppContext.getInstance().licensed;
  }
}
