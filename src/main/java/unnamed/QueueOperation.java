package unnamed;

import java.io.IOException;

public interface QueueOperation {
  public void validate(QueueItem task);
  public boolean isApplicable(QueueItem task);
  public boolean isParallelizable();
  public boolean isPropagating(QueueItem task);
  public void execute(QueueItem task, FtpSession currentFolder) throws IOException, CloudFrontException;
  public void expand(QueueItem task, FtpSession sourcefolder,FtpSession targetFolder, RemoteFile[] childFiles, QueueModel queue) throws IOException, CloudFrontException;
}
