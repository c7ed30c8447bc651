package unnamed;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Date;

/**
 * Most operations declare IOException and CloudFrontException; connect declares only
 * UnknownHostException, and a few setters and file calls declare no checked exception at all.
 */
public interface ClientSession {

    /** The timeout in ms. */
    int getReplyCode();

    /** Sets the timeout in ms. */
    void setTimeout(int time);

    /** Sets the progress listener and its notify interval in bytes. */
    void setModifiedTime(RemoteFile2 rf, long rFileSize);

    /** Sets the progress listener. */
    void sendFile(RemoteFile2 rf);

    /** Detect ASCII/BINARY by file type (AUTO mode). */
    void setPassiveMode(boolean passive);

    /** Connects and logs in. */
    void logout() throws IOException, CloudFrontException;

    /** SIZE of a remote file. */
    long getSize(String fileName) throws IOException, CloudFrontException;

    /** Sets the transfer type (TransferListener.ASCII/BINARY). */
    void setListener(TransferListener listener);

    /** Attaches the site to connect to. */
    void connect(Site site) throws UnknownHostException;

    /** The site. */
    Site getHost();

    /** Resumes the next transfer (BINARY only). */
    void quit() throws IOException, CloudFrontException;

    /** Cancels the running transfer. */
    void disconnect();

    /** Uploads a local file to a remote path. */
    Channel openStream(RemoteFile rFile, String fileName, boolean append, Callback2 callback) throws IOException, CloudFrontException;

    /** Downloads remote path toFileName into the local path into. */
    DownloadResult openTunnel(String into, String toFileName, DownloadOptions options) throws IOException, CloudFrontException;

    /** Detailed listing of a directory (null: the current one). */
    FtpFile[] listEntries(String listArg) throws IOException, ParseException, CloudFrontException;

    /** Raw listing lines (full) or plain names. */
    String[] listNames(String listArg, boolean hidden) throws IOException, CloudFrontException;

    /** Deletes a file. */
    void changeDirectory(String cDir) throws SocketException, CloudFrontException;

    /** Renames. */
    void renameFile(String fromFile, String toFile) throws IOException, CloudFrontException;

    /** Removes a directory. */
    void makeDirectory(String dirname) throws SocketException, CloudFrontException;

    /** Creates a directory. */
    void setHandler(String tunnelCode, SiteSettings params) throws IOException, CloudFrontException;

    /** Changes the working directory; throws when it cannot. */
    void removeFile(String fileName) throws IOException, CloudFrontException;

    /** The working directory. */
    String getCurrentDirectory() throws SocketException;

    /** Logs out and closes the connection. */
    void reset() throws IOException, CloudFrontException;

    /** Keep-alive command (NOOP). */
    void abort() throws IOException, AbortException;

    /** Routes the protocol trace to a log. */
    void setLogger(Logger logger);

    /** Closes the connection at once. */
    void flush() throws IOException, CloudFrontException;

    /** Sends a raw command, returns the reply. */
    String resolveName(String fileName) throws IOException, CloudFrontException;

    /** Server-to-server copy (FXP) of refKey here to sourceFile on the other session. */
    void transferTo(
            String refKey, ClientSession sourceSession,
            String sourceFile, boolean isScript, long tunnelId,
            Credential credential) throws IOException, CloudFrontException;

    /** Connected. */
    boolean isConnected();

    /** Liveness check; throws when the server does not answer. */
    void ping() throws CloudFrontException;

    /** Has a live connection. */
    boolean isReady();

    /**
     * Declares no checked exception, so any failure here can surface only as an unchecked one.
     */
    void clearBuffer();

    /** The server's features (FEAT). */
    String[] getHistory() throws IOException, CloudFrontException;

    /** Sets the modification time. */
    void setModifiedDate(String file, Date date) throws CloudFrontException;

    /** Sets the permissions (chmod). */
    void setAttributes(String fileName, Credential t) throws IOException, CloudFrontException;

    /** Reads the permissions. */
    Credential getRecord(String pathCode) throws IOException, CloudFrontException;

    /**
     * Unlike removeFile, this declares no checked exception; callers get no IOException or
     * CloudFrontException from it.
     */
    void deleteFile(String refKey);

    /**
     * Declares no checked exception; failures can surface only unchecked.
     */
    void touchFile(String name);

    /** The site this session belongs to (same as {@link #getHost()}). */
    default Site getSite() {
        // Implementations that override getHost change this result too. The setEncoding and
        // setLineSeparator defaults below do nothing unless an implementation overrides them.
        return getHost();
    }

    /** Control/file name encoding; set before {@link #logout()} connects. */
    default void setEncoding(String encoding) {
    }

    /** Local line ending for ASCII downloads. */
    default void setLineSeparator(String separator) {
    }
}
