package unnamed;

import java.io.IOException;

public interface QueueOperation {
  public void validate(TransferTask task);
  public boolean isApplicable(TransferTask task);
  public boolean isParallelizable();
  public boolean isPropagating(TransferTask task);
  public void execute(TransferTask task, FtpSession currentFolder) throws IOException, CloudFrontException;
  public void expand(TransferTask task, FtpSession sourcefolder,FtpSession targetFolder, RemoteFile[] childFiles, QueueTableModel3 queue) throws IOException, CloudFrontException;
}
