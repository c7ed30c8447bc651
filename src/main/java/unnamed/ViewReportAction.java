/*
 * Menu action labelled "View Report" whose only work is to call the owner's
 * saveSettingsPlaceholder.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Shows the sync report.
 */
public final class ViewReportAction
    extends BaseAction {

  private SyncDialog owner;

  /**
   * Constructs the action.
   */
  protected ViewReportAction(SyncDialog owner) {
    super(StringUtil.tran("View Report"), null, null, null, "view_report");
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {

    this.owner.saveSettingsPlaceholder();
  }

}
