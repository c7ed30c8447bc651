package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ChmodOperation2 implements QueueOperation {

  public void validate(TransferTask task) {
    if (task instanceof ChmodTask) {
      ChmodTask ct = (ChmodTask)task;
      if (ct.pictureIndex != 5) {
        task.setErrorMessage("Unsupported permission inheritance type: " + ct.pictureIndex);
      } else {
        return;
      }
    } else {
      task.setErrorMessage("The item is not a CHMOD item");
    }
    task.setState((short) 4);
  }

  public boolean isParallelizable() {
    return true;
  }

  public boolean isApplicable(TransferTask task) {
    return false;
  }

  public void execute(TransferTask task, FtpSession currentFolder) throws java.io.IOException, CloudFrontException {
    ChmodTask ct = (ChmodTask)task;
    if (ct.pictureIndex != 5) {
      throw new CloudFrontException("Unsupported permission inheritance type: " + ct.pictureIndex);
    } else {
      Credential dataSource = ct.dataSource;
      if (dataSource == null)
        throw new CloudFrontException("Permission is null");

      currentFolder.setFileAttributes((FtpFile)task.getSourceField(), dataSource);
    }
  }

  public void expand(TransferTask task, FtpSession sourcefolder, FtpSession targetFolder, RemoteFile[] childFiles, QueueTableModel3 queue) {
    List newTasks = new ArrayList(childFiles.length);
    ChmodTask ct = (ChmodTask)task;
    Cancelable sourceLimiter = task.getSourceLimiter();

    for (int i = 0; i < childFiles.length; ++i) {
      ChmodTask newTask = new ChmodTask();
      newTask.setSourceField(childFiles[i]);
      newTask.setSourceLimiter(sourceLimiter);
      newTask.setType((short) 7);

      newTask.dataSource = ct.dataSource;
      newTask.pictureIndex = ct.pictureIndex;
      newTask.recurring = ct.recurring;

      newTask.setOverwriteMode(task.getOverwriteMode());
      newTasks.add(newTask);
    }

    queue.replaceItem(task, newTasks.toArray());
  }

  public boolean isPropagating(TransferTask task) {
    ChmodTask ct = (ChmodTask)task;
    return ct.recurring;
  }

}
