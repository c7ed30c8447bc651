/*
 * Runs runSync of the owner's current settings on its own thread; a SyncException marks those
 * settings cancelled and shows its message in an error box.
 */
package unnamed;

final class SyncThread
    extends Thread {

  private FilePanel task = null;
  private SyncDialog owner;

  public SyncThread(SyncDialog owner, FilePanel task) {
    super();
    this.owner = owner;
    this.task = task;
  }

  public final void run() {
    try {
      this.owner.currentSettings.runSync(task.isFinished(), task, null, null);
    }
    catch (SyncException ex) {
      this.owner.currentSettings.setCancelled(true);

      AppContext.getInstance().getMessageBox( (Cancelable) null).showError(ex.
          getMessage());
    }
  }
}
