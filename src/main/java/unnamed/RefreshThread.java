/*
 * Reruns the model's filter off the calling thread: it cancels pending jobs, runs a new SyncJob on
 * this thread, then fires a list change through refresh.
 */
package unnamed;

final class RefreshThread
    extends Thread {

  private SyncListModel model;

  RefreshThread(SyncListModel model) {
    super();
    this.model = model;
  }

  public final void run() {
    this.model.cancelTasks(this.model.pendingTasks);

    SyncJob task = new SyncJob(model);
    this.model.addTask(task);

    if(this.model.directorySync != null && !task.cancelled){
      this.model.directorySync.setCancelled(true);
    }

    this.model.refresh();
  }
}
