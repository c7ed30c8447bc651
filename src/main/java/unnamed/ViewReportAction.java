package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Shows the sync report.
 */
public final class ViewReportAction
    extends BaseAction {

  private SyncPanel owner;

  /**
   * Constructs the action.
   */
  protected ViewReportAction(SyncPanel owner) {
    super(StringUtil.tran("View Report"), null, null, null, "view_report");
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {

    this.owner.saveSyncFile();
  }

}
