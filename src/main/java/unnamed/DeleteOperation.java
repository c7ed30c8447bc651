package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DeleteOperation implements QueueOperation {

  public boolean isApplicable(TransferTask task) {
    RemoteFile file = task.getSourceField();
    Site site = (Site)file.getSite();
    if (!site.isObjectStorage() && !site.isFtp() && !site.isSftp())
      return false;
    return true;
  }

  public void validate(TransferTask task) {
  }

  public boolean isParallelizable() {
    return false;
  }

  public void execute(TransferTask task, FtpSession currentFolder) throws IOException, CloudFrontException {
    if (task.getSourceField().isDirectory()) {
      FtpFile ff = (FtpFile)task.getSourceField();
      currentFolder.deleteEntry(ff);
    } else {
      if (!task.getSourceField().delete(currentFolder))
        throw new IOException("Failed to delete " + task.getSourceField().getPath());
    }
  }

  public void expand(TransferTask task, FtpSession sourcefolder, FtpSession targetFolder, RemoteFile[] childFiles, QueueTableModel3 queue) throws IOException, CloudFrontException {
    List newTasks = new ArrayList(childFiles.length + 1);
    Cancelable sourceLimiter = task.getSourceLimiter();
    for (int i = 0; i < childFiles.length; ++i) {
      TransferTask newTask = new TransferTask();
      newTask.setSourceField(childFiles[i]);
      newTask.setSourceLimiter(sourceLimiter);
      newTask.setType((short) 2);
      newTask.setOverwriteMode(task.getOverwriteMode());
      newTasks.add(newTask);
    }

    if (newTasks.size() == 0) {
      execute(task, sourcefolder);
      queue.deleteItem(task, false, null);
    } else {
      List refTasks = new ArrayList(newTasks.size());
      for (int i = 0; i < newTasks.size(); ++i) {
        TransferTask newTask = (TransferTask)newTasks.get(i);
        if (newTask.getSourceField().isFile()) {
          refTasks.add(newTask);
        } else {
          ReferenceTask refTask = queue.findItem(newTasks.subList(i, i+1), null);
          if (task.getTaskId() == null) {
            List childTasks = new ArrayList();
            childTasks.add(task);
            queue.findItem(childTasks, refTask.getReferenceId());
          } else {
            queue.updateIndex(task.getTaskId(), refTask.getReferenceId());
          }
        }
      }
      if (refTasks.size() > 0) {
        ReferenceTask refTask = queue.findItem(refTasks, null);
        if (task.getTaskId() == null) {
          List childTasks = new ArrayList();
          childTasks.add(task);
          queue.findItem(childTasks, refTask.getReferenceId());
        } else {
          queue.updateIndex(task.getTaskId(), refTask.getReferenceId());
        }
      }

      task.setState((short) 2);
      newTasks.add(task);
      queue.replaceItem(task, newTasks.toArray());
    }
  }

  public boolean isPropagating(TransferTask task) {
    return true;
  }

}
