package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class RenameOperation implements QueueOperation {

  public boolean isApplicable(TransferTask task) {
    RemoteFile file = task.getSourceField();
    Site site = (Site)file.getSite();
    if (site.isObjectStorage())
      return true;
    return false;
  }

  public void validate(TransferTask task) {
    RemoteFile file = task.getSourceField();
    if (file.isDirectory() && ((Site)file.getSite()).isGlacier()) {
      task.setErrorMessage("Amazon Glacier site does not allow the rename operation");
      task.setState((short) 4);
    }
  }

  public boolean isParallelizable() {
    return false;
  }

  public void execute(TransferTask task, FtpSession currentFolder) throws CloudFrontException {
    FtpFile ff = (FtpFile)task.getSourceField();
    if (!ff.rename(task.getTargetField(), currentFolder)) {
      throw new CloudFrontException("Failed to rename " + ff.getPath());
    }
  }

  public void expand(TransferTask task, FtpSession sourcefolder, FtpSession targetFolder, RemoteFile[] childFiles, QueueTableModel3 queue) throws CloudFrontException {
    FtpFile parent = (FtpFile)task.getSourceField();
    parent.getSite();
    FtpFile newParent = (FtpFile)task.getTargetField();
    List newTasks = new ArrayList(childFiles.length + 1);

    synchronized (childFiles) {
      Cancelable sourceLimiter = task.getSourceLimiter();
      for (int i = 0; i < childFiles.length; ++i) {
        FtpFile ff = (FtpFile)childFiles[i];
        TransferTask newTask = new TransferTask();
        newTask.setSourceField(ff);
        newTask.setSourceLimiter(sourceLimiter);
        newTask.setType((short) 8);
          FtpFile siblingFile = FtpFile.resolve(newParent, childFiles[i].getName());
          siblingFile.setType(ff.getType());
          siblingFile.setSize(ff.getSize());
          siblingFile.setModifiedDate(ff.getModifiedDate());
          newTask.setTargetField(siblingFile);
        newTasks.add(newTask);
      }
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
