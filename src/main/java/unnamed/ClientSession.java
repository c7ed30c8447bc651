package unnamed;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;

public interface ClientSession {

    int getReplyCode();

    void setTimeout(int time);

    void setModifiedTime(RemoteFile2 rf, long rFileSize);

    void sendFile(RemoteFile2 rf);

    void setPassiveMode(boolean passive);

    void logout() throws CloudFrontException;

    long getSize(String fileName) throws CloudFrontException;

    void setListener(TransferListener listener);

    void connect(Site site) throws UnknownHostException;

    Site getHost();

    void quit() throws CloudFrontException;

    void disconnect();

    Channel openStream(RemoteFile rFile, String fileName, boolean append, Callback2 callback);

    DownloadResult openTunnel(String into, String toFileName, DownloadOptions options);

    FtpFile[] listEntries(String listArg) throws IOException;

    String[] listNames(String listArg, boolean hidden) throws IOException, CloudFrontException;

    void changeDirectory(String cDir) throws CloudFrontException;

    void renameFile(String fromFile, String toFile) throws CloudFrontException;

    void makeDirectory(String dirname) throws CloudFrontException;

    void setHandler(String tunnelCode, SiteSettings params);

    void removeFile(String fileName);

    String getCurrentDirectory();

    void reset();

    void abort() throws AbortException;

    void setLogger(Logger logger);

    void flush();

    String resolveName(String fileName);

    void transferTo(
            String refKey, ClientSession sourceSession,
            String sourceFile, boolean isScript, long tunnelId,
            Credential credential);

    boolean isConnected();

    void ping();

    boolean isReady();

    void clearBuffer();

    String[] getHistory();

    void setModifiedDate(String file, Date date) throws CloudFrontException;

    void setAttributes(String fileName, Credential t);

    Credential getRecord(String pathCode) throws CloudFrontException;

    void deleteFile(String refKey);

    void touchFile(String name);
}
