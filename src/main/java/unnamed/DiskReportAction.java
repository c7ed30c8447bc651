/*
 * Action labelled with the translated "Disk Report" text that calls the static
 * MainFrame.launchDiskReport() when performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class DiskReportAction extends BaseAction {
  private MainFrame owner = null;
  protected DiskReportAction(MainFrame app) {
    super(StringUtil.tran("Disk Report"), 
        null, null, null, "disk_report");
    owner = app;
  }

  public final void actionPerformed(ActionEvent e) {
    MainFrame.launchDiskReport();
  }
}
