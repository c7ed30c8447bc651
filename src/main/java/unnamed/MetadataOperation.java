package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MetadataOperation implements QueueOperation {

  public void validate(QueueItem task) {
    if (!(task instanceof MetadataTask)) {
      task.setErrorMessage("The queue item is not a metadata item");
      task.setState((short) 4);
    }
  }

  public boolean isApplicable(QueueItem task) {
    return false;
  }

  public boolean isParallelizable() {
    return true;
  }

  public boolean isPropagating(QueueItem task) {
    MetadataTask mt = (MetadataTask)task;
    return mt.recursive;
  }

  public void execute(QueueItem task, FtpSession currentFolder) {
    MetadataTask mt = (MetadataTask)task;
    ActionCallback dummy = new ActionCallback();
    OverwriteAction setMetadata = new OverwriteAction(mt.rangeValues, mt.keyValues, dummy, false, false);
    ActionContext context = new ActionContext(null);
    context.session = currentFolder;
      setMetadata.run(task.getSourceField(), context);
  }

  public void expand(QueueItem task, FtpSession sourcefolder, FtpSession targetFolder, RemoteFile[] childFiles, QueueModel queue) {
    MetadataTask parent = (MetadataTask)task;
    List newTasks = new ArrayList(childFiles.length);
    Cancelable sourceLimiter = task.getSourceLimiter();
    for (int i = 0; i < childFiles.length; ++i) {
      MetadataTask newTask = new MetadataTask();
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
