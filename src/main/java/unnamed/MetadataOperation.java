package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MetadataOperation implements QueueOperation {

  public void validate(TransferTask task) {
    if (!(task instanceof KeyValueQuery)) {
      task.setErrorMessage("The queue item is not a metadata item");
      task.setState((short) 4);
    }
  }

  public boolean isApplicable(TransferTask task) {
    return false;
  }

  public boolean isParallelizable() {
    return true;
  }

  public boolean isPropagating(TransferTask task) {
    KeyValueQuery mt = (KeyValueQuery)task;
    return mt.recursive;
  }

  public void execute(TransferTask task, FtpSession currentFolder) {
    KeyValueQuery mt = (KeyValueQuery)task;
    ActionCallback dummy = new ActionCallback();
    OverwriteAction setMetadata = new OverwriteAction(mt.rangeValues, mt.keyValues, dummy, false, false);
    ActionContext context = new ActionContext(null);
    context.currentFolder = currentFolder;
      setMetadata.run(task.getSourceField(), context);
  }

  public void expand(TransferTask task, FtpSession sourcefolder, FtpSession targetFolder, RemoteFile[] childFiles, QueueTableModel3 queue) {
    KeyValueQuery parent = (KeyValueQuery)task;
    List newTasks = new ArrayList(childFiles.length);
    Cancelable sourceLimiter = task.getSourceLimiter();
    for (int i = 0; i < childFiles.length; ++i) {
      KeyValueQuery newTask = new KeyValueQuery();
      newTask.setSourceField(childFiles[i]);
      newTask.setSourceLimiter(sourceLimiter);
      newTask.keyValues.putAll(parent.keyValues);
      newTask.rangeValues.putAll(parent.rangeValues);
      newTask.recursive = parent.recursive;
      newTask.setOverwriteMode(task.getOverwriteMode());
      newTasks.add(newTask);
    }

    queue.replaceItem(task, newTasks.toArray());
  }

}
