/*
 * Keeps a static pool of connections to remote sites, keyed by site id. It lends each connection
 * to one caller at a time under a lock, and wraps every remote operation on the underlying client.
 * Callers obtain a session through openSession, getOrCreateSession or acquireSession, which lock
 * it before returning it. They hand it back with release or unlock, or take it out and close it
 * with destroySession or disposeSessionAsync. Almost every instance operation starts with
 * ensureConnected, which connects lazily and marks the session active, and ends with
 * updateActivityTime in a finally block, which clears that flag and stamps the time.
 * disconnectIdleSessions walks the pool under its lock and uses those stamps to close
 * long-connected sessions or send keep-alive commands.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Represents a FTP session, connection with the remote FTP Client.
 *
 */
public class FtpSession {
  private static Log log = LogFactory.getLog(FtpSession.class);
  /**
   * Maps a site id string to a synchronized list of that site's sessions; a list is created on the
   * first acquireSession for the site, sized to its effective login limit. Lookups followed by
   * list changes, and all iteration, synchronize on this map, because the synchronized wrappers
   * only guard single calls.
   */
  private static Map sessionPool = Collections.synchronizedMap(new HashMap());
  /**
   * Set by tryLock and cleared by unlock, both synchronized on the instance; pool scans and the
   * idle sweep skip a session while this is true.
   */
  private boolean locked = false;
  /**
   * Milliseconds of the last finished operation; -1 before the first stamp and after a disconnect,
   * and the idle sweep ignores sessions whose value is not positive.
   */
  private long lastActivity = -1;
  /**
   * Stamp of the first finished operation after the last reset by updateActivityTime(-1); the idle
   * sweep subtracts it from the current time to see how long the session has stayed connected.
   */
  private long connectTime = -1;
  /**
   * Only ever holds a RemoteDirectoryPanel, through setOwnerPanel; it receives connection state
   * changes, and its error handler receives the status output while it owns the session.
   */
  private RemoteDirectoryPanel ownerPanel = null;
  /**
   * Set by the constructor and replaced by openSession with the caller's file; its site field
   * gives the pool key and the connection settings read by connect.
   */
  private FtpFile site = null;
  /**
   * Null until connect picks an implementation from the site's protocol number.
   */
  private ClientSession client = null;
  private StatusLog statusLog = new StatusLog();
  /**
   * Kept so that connect can hand it to a client that is created later.
   */
  private RemoteFile2 transferListener = null;
  /**
   * Cached remote working directory; emptied on disconnect, and compared with a parent's name to
   * decide when a relative path is enough.
   */
  private String currentDirectory = "";
  /**
   * True from ensureConnected until the next updateActivityTime, so the idle sweep leaves a
   * session alone while an operation is running.
   */
  private boolean active = false;
  private boolean connected = false;
  /**
   * Added as a status listener during an anti-idle ping; getWorkingDirectory reads its line to
   * decide whether the cached directory can be returned without a server round trip.
   */
  private StatusLine lastCommand = new StatusLine();

  /**
   * Synchronized on the instance, the same monitor that tryLock and unlock use.
   */
  public final synchronized void setActive(boolean active) {
    this.active = active;
  }

  /** Lends the session to another owner (null: no pane owns it now). */
  public final void setActive(Cancelable owner) {
    // Changes the owner, not the active flag: null restores the previous panel's status output,
    // and an owner that is not a RemoteDirectoryPanel only raises an alert.
    setOwnerPanel(owner);
  }

  /**
   * Gives a session back to the pool; when force is set, it is closed too.
   */
  public static void release(FtpSession session, boolean force) {
    if (session == null) {
      return;
    }

    // Unlocking only a locked session avoids the error that unlock logs for an unlocked one;
    // without force the session stays in the pool, free for the next acquireSession.
    if (session.isLocked()) {
      session.unlock();
    }

    if (force) {
      // A forced release passes threaded=true on to the DisconnectTask; the session itself is not
      // taken out of the pool list here.
      disposeSessionAsync(session, true);
    }
  }

  /**
   * Reads the key and metadata of a cloud storage object (HEAD).
   */
  public final RemoteObjectInfo getObjectInfo(String key)
      throws IOException, CloudFrontException {
    // getObjectMetadata returns null for any client that is not a FileSystem, so on such clients
    // this always throws the not-found exception.
    ObjectMetadata metadata = getObjectMetadata(key);

    if (metadata == null) {
      throw new CloudFrontException("Object not found: " + key);
    }

    return new RemoteObjectInfo(metadata);
  }

  /**
   * Prints the number of locked and unlocked sessions of every pooled site.
   */
  public final static void printPoolStatus() {
    // Holding the map's monitor keeps the key set stable while it is iterated; the synchronized
    // wrapper alone does not protect iteration.
    synchronized (sessionPool) {
      Set sites = sessionPool.keySet();
      Iterator iterator = sites.iterator();

      int unknown = 0;
      int locked = 0;
      int free = 0;

      while (iterator.hasNext()) {
        int lockedCount = 0;
        int freeCount = 0;

        String label = (String) iterator.next();
        Site site = null;

        // Look up the site by its id
        site = AppContext.getInstance().findSite(label);

        // Site ids that no longer resolve to a site are only counted, and their sessions are not
        // printed.
        if (site == null) {
          unknown++;

          continue;
        }

        System.out.println(site.getDisplayName());

        List list = (List) sessionPool.get(label);

        for (int i = 0; i < list.size(); i++) {
          FtpSession session = ((FtpSession) list.get(i));

          if (session.isLocked()) {
            lockedCount++;
          } else {
            freeCount++;
          }
        }

        // For a site with two busy sessions and one free session this prints "Locked: 2, Unlocked:
        // 1" under the site's display name.
        System.out.println("Locked: " + lockedCount + ", Unlocked: " +
            freeCount);
      }

      if (unknown > 0) {
        System.out.println("Num unknown site: " + unknown);
      }
    }
  }

  public final void setCurrentDirectory(String currentDirectory) {
    this.currentDirectory = currentDirectory;
  }

  public final String getCurrentDirectory() {
    return currentDirectory;
  }

  /**
   * Disconnects sessions that stay connected too long, sends anti idle
   * commands to the idle ones and shows the idle counts in the file panels.
   */
  public static void disconnectIdleSessions() {
    // hangCount and idleCount count pinged sessions of the site shown in the local and the remote
    // panel; localIdles and remoteIdles count idle sessions that were kept open.
    int idleCount = 0;
    int hangCount = 0;
    int localIdles = 0;
    int remoteIdles = 0;

    String localMsg = null;
    String remoteMsg = null;
    boolean localClose = false;
    boolean remoteClose = false;
    FilePanel localPanel = ((FilePanel) AppContext.getInstance().getLocalPanel());
    FilePanel remotePanel = ((FilePanel) AppContext.getInstance().getRemotePanel());

    RemoteFile myFile;

    // The site id is taken only when the panel shows a remote file; comparing each pool key with
    // it decides which panel's counters a session adds to.
    if (localPanel != null && localPanel.isRemote() &&
        (myFile = localPanel.getCurrentFile()) != null && myFile.getNodeInfo() != null) {
      localMsg = myFile.getNodeInfo().getSiteId();
    }

    if (remotePanel != null && remotePanel.isRemote() &&
        (myFile = remotePanel.getCurrentFile()) != null && myFile.getNodeInfo() != null) {
      remoteMsg = myFile.getNodeInfo().getSiteId();
    }

    FtpSession session = null;
    List list = null;

    // One timestamp serves every comparison in this sweep, so all sessions are judged against the
    // same moment.
    long currentTime = System.currentTimeMillis();

    // The whole sweep, including the network commands sent to idle sessions, runs while the pool
    // lock is held, so acquireSession and the other pool methods wait until it ends.
    synchronized (sessionPool) {
      Set keys = sessionPool.keySet();
      Iterator iterator = keys.iterator();
      String label;

      while (iterator.hasNext()) {
        label = (String) iterator.next();

        list = (List) sessionPool.get(label);

        if (list == null) {
          continue;
        }

        for (int i = 0; i < list.size(); i++) {
          session = ((FtpSession) list.get(i));

          // Sessions that are lent out, disconnected, in the middle of an operation or never used
          // are left alone.
          if (session.isLocked()) {
            continue;
          }

          if (!session.isConnected()) {
            continue;
          }

          if (session.active) {
            continue;
          }

          if (session.lastActivity <= 0) {
            continue;
          }

          // Idle time in seconds as a double; 1500 ms since the last activity gives 1.5.
          double idle = (currentTime - session.lastActivity) / (double) 1000;

          if (idle >= 1) {
            // With a stop interval of 30 minutes the bound is 60000 × 30 = 1,800,000 ms; a session
            // connected for 31 minutes, with idle stop enabled, is handed to disposeSessionAsync
            // and the loop moves to the next session without pinging it.
            if ((currentTime - session.connectTime) > (60000L * GlobalOptions.getInstance().getAntiIdleStopInterval()) &&
                GlobalOptions.getInstance().isAntiIdleStop()) {
              // Disconnecting the idle session
              disposeSessionAsync(session, false);

              if (label.equals(localMsg)) {
                localClose = true;
              }

              if (label.equals(remoteMsg)) {
                remoteClose = true;
              }

              continue;
            } else {
              if (label.equals(localMsg)) {
                localIdles++;
              }

              if (label.equals(remoteMsg)) {
                remoteIdles++;
              }
            }
          }

          // Wake up the hang connections
          if (GlobalOptions.getInstance().isAntiIdleStop() &&
              (session.connectTime >= 0) &&
              (currentTime - session.lastActivity) >
              (1000L * GlobalOptions.getInstance().getAntiIdleInterval()) &&
              GlobalOptions.getInstance().isAntiIdleSend()) {
            if (label.equals(localMsg)) {
              hangCount++;
            }

            if (label.equals(remoteMsg)) {
              idleCount++;
            }

            // tryLock fails if another thread took the session since the check above; the ping is
            // then skipped, but the session was already counted in hangCount or idleCount.
            if (session.tryLock()) {
              if (session.ownerPanel != null) {
                // While the ping runs, status output goes to the owner panel's error handler; the
                // finally block points it back at the panel.
                session.setStatusOwner(AppContext.getInstance().getErrorHandler((Cancelable) session.ownerPanel));
              }

              session.addStatusListener(session.lastCommand);

              // Ping the session
              session.ensureConnected();

              try {
                int com = GlobalOptions.getInstance().getAntiIdleCommand();

                // Randomize the Anti Idle Commands
                if (com == 4) {
                  // Math.random() × 3 is rounded to 0 through 3: inputs below 0.5 give 0 and those
                  // from 2.5 up give 3, so 0 and 3 each come up half as often as 1 and 2.
                  com = (int) Math.round(Math.random() * 3);
                }

                switch (com) {
                  case 0:

                    // Anti idle send 'ABOR'
                    session.client.abort();

                    break;

                  case 1:

                    // Anti idle send 'PWD'
                    session.client.getCurrentDirectory();

                    break;

                  case 2:

                    // Anti idle list the current directory
                    try {
                      session.client.listEntries(null);
                    } catch (ParseException ex) {
                      log.error(ex.getMessage());
                    }

                    break;

                  case 3:

                    // Anti idle send '.'
                    session.client.removeFile(".");

                    break;

                  // Command numbers outside 0 to 4 fall back to the abort command.
                  default:
                    session.client.abort();
                }

              } catch (CloudFrontException e) {
                log.error(e);
              } catch (SocketException ex) {
                // Notify the user
                session.setConnectionState(false);
                log.error(ex);
              } catch (IOException ex1) {
                log.error(ex1);
              } finally {
                if (session.ownerPanel != null) {
                  // Reset the status panel
                  session.setStatusOwner(session.ownerPanel);
                }

                // The listener is removed before unlock, so the next holder does not feed
                // lastCommand by accident.
                session.removeStatusListener(session.lastCommand);

                // Release the idle session
                session.unlock();
                // A fresh stamp after the ping restarts the idle clock, so the session is not
                // pinged again before another full interval.
                session.updateActivityTime(System.currentTimeMillis());
              }
            }
          }
        }
      }

      if (localPanel != null) {
        if (localPanel.isRemote()) {
          // With 2 idle sessions and no ping or close, the text is "[2 Idles ]" using the
          // translated word.
          String msg = "[" + localIdles + " " + StringUtil.tran("Idles") + " ";

          if (hangCount != 0) {
            msg += StringUtil.tran("Anti Idle");
          }

          if (localClose) {
            msg += StringUtil.tran("Disconnect");
          }

          localPanel.setStatusText(msg + "]");
        } else {
          // A panel that is not showing a remote site gets selectFile(null) instead of a status
          // text.
          localPanel.selectFile((BaseSite) null);
        }
      }

      if (remotePanel != null) {
        if (remotePanel.isRemote()) {
          String msg = "[" + remoteIdles + " " + StringUtil.tran("Idles") +
              " ";

          if (idleCount != 0) {
            msg += StringUtil.tran("Anti Idle");
          }

          if (remoteClose) {
            msg += StringUtil.tran("Disconnect");
          }

          remotePanel.setStatusText(msg + "]");
        } else {
          remotePanel.selectFile((BaseSite) null);
        }
      }
    }
    // synchronized
  } // disconnectIdleSessions()

  /**
   * Only setConnectionState passes a negative time (-1), which clears connectTime; the first later
   * stamp sets it again. For example, a stamp at 1000 after a reset makes connectTime 1000, and a
   * stamp at 5000 moves only lastActivity.
   */
  private void updateActivityTime(long time) {
    if (time < 0) {
      connectTime = -1;
    } else if (connectTime < 0) {
      connectTime = time;
    }

    this.lastActivity = time;

    // Every stamp ends the active period that ensureConnected started.
    setActive(false);
  }

  public final boolean isConnected() {
    return connected;
  }

  /**
   * Private; getOrCreateSession is the only place in this class that builds sessions, and they are
   * unconnected until their first ensureConnected. The null checks only log; they do not stop
   * construction.
   */
  private FtpSession(FtpFile file, Cancelable owner) {
    if (file == null) {
      log.error("error create the FTPSesion, file is null.");
    }

    if (file.site == null) {
      log.error("error create the FTPSesion, file site is null.");
    }

    this.site = file;
    setOwnerPanel(owner);
  }

  public final void addStatusListener(Logger listen) {
    statusLog.addListener(listen);
  }

  public final void removeStatusListener(Logger listen) {
    statusLog.removeListener(listen);
  }

  /**
   * Sends the status log's output to the given panel or error handler; setOwnerPanel and the idle
   * sweep swap it around.
   */
  public final void setStatusOwner(Cancelable panel) {
    statusLog.setOwner(panel);
  }

  public final Logger getStatusLog() {
    return statusLog;
  }

  /**
   * The listener is stored for clients created by later connects, and passed with the limit to the
   * current client right away if there is one.
   */
  public final void setTransferListener(RemoteFile2 listener, long limit) {
    transferListener = listener;

    if (client != null) {
      client.setModifiedTime(listener, limit);
    }
  }

  public final void keepAlive() {
    // Does nothing for a session that is neither active nor connected; a SocketException marks it
    // disconnected, and every path that runs ends with a new activity stamp.
    if (active || connected) {
      ensureConnected();

      if (connected) {
        try {
          client.quit();
        } catch (SocketException e1) {
          setConnectionState(false);
          log.warn(e1);
        } catch (IOException e1) {
          log.warn(e1);
        } catch (CloudFrontException e) {
          log.warn(e);
        }
      }

      updateActivityTime(System.currentTimeMillis());
    }
  }

  /**
   * Opens the remote object for download. When the client returns nothing, a
   * result is built from the site and the local name.
   */
  public final DownloadResult getObject(String remoteName, String localName,
      DownloadOptions options)
      throws SocketException, IOException, CloudFrontException {
    ensureConnected();

    DownloadResult result = null;

    try {
      // A non-null result from the client is returned as is; only a null result falls back to the
      // result built from the site and the local name.
      if ((result = client.openTunnel(remoteName, localName, options)) != null) {
        return result;
      }

      return TransferTask.createCipher((Site) site.getSite(), localName);
    } catch (SocketException e1) {
      setConnectionState(false);
      log.warn(e1);

      throw e1;
    } catch (IOException e1) {
      log.warn(e1);
      throw e1;
    } catch (CloudFrontException e) {
      log.warn(e);
      throw e;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }
  }

  public final Credential fetchFileAttributes(FtpFile file)
      throws SocketException, IOException, CloudFrontException {
    ensureConnected();

    Credential credential = null;

    try {
      // For an FtpClient, attributes come from a listing of the parent: every directory entry with
      // a user gets its permission cached, and the one equal to the file is returned. A plain file
      // or an entry without a user therefore gives null.
      if (client instanceof FtpClient) {
        RemoteFile parent = file.getParentFile();

        // A file without a parent, such as the root, has no listing to read, so null is returned.
        if (parent == null) {
          return null;
        }

        RemoteFile[] list = listFiles((FtpFile) parent, false);

        // listFiles returns null on any listing failure, which is turned into an exception here.
        if (list == null) {
          throw new CloudFrontException(
              "Error: Failed to retrieve the permission");
        }

        for (int i = 0; i < list.length; i++) {
          if (list[i].isDirectory() && list[i].getUser() != null) {
            PermissionEntryTarget perm = new PermissionEntryTarget(list[i].getUser());
            FileCache.getInstance().cachePermission(list[i], perm);

            if (list[i].equals(file)) {
              credential = perm;
            }
          }
        }

        return credential;
      }

      // Command clients have no attributes
      if (client instanceof CommandClient) {
        return null;
      }

      // For other clients the record is read by name; on an object storage site with separator
      // "/", directory "photos" is read as "photos/".
      String remote = file.getName();
      // Object storage directories need the trailing separator
      if (((Site) file.getSite()).isObjectStorage() && file.isDirectory()) {
        remote += file.getSeparator();
      }
      credential = client.getRecord(remote);

      // Only directory permissions go into the FileCache, matching what getFileAttributes later
      // reads from it.
      if (file.isDirectory()) {
        FileCache.getInstance().cachePermission(file, credential);
      }

      return credential;
    } catch (IOException e1) {
      log.warn(e1);
      throw e1;
    } catch (CloudFrontException e) {
      log.warn(e);
      throw e;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }
  }

  public final FileEntry getBucketInfo(String bucketPath) {
    ensureConnected();

    FileEntry bucket = null;

    // Gives null for clients that are not a FileSystem; IOException and CloudFrontException are
    // logged and also give null instead of being thrown.
    if (client instanceof FileSystem) {
      try {
        return ((FileSystem) client).getBucketDetails(bucketPath);
      } catch (IOException e1) {
        log.warn(e1);
      } catch (CloudFrontException e) {
        log.warn(e);
        return bucket;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    }

    return bucket;
  }

  /**
   * Null for clients that are not a FileSystem; for the others, failures are logged and rethrown.
   */
  public final ObjectMetadata getObjectMetadata(String filePath)
      throws SocketException, IOException, CloudFrontException {
    ensureConnected();

    ObjectMetadata matadata = null;

    if (client instanceof FileSystem) {
      try {
        return ((FileSystem) client).getFileInfo(filePath);
      } catch (IOException e1) {
        log.warn(e1);
        throw e1;
      } catch (CloudFrontException e) {
        log.warn(e);
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    }

    return matadata;
  }

  public final Date getOriginalFileDate(String targetKey,
      ObjectMetadata objectMetadata) {
    Date modifiedDate = null;

    try {
      // Any exception from the lookup is swallowed below, so null covers a missing object, a
      // missing date key and a failed lookup alike.
      ObjectMetadata originalFile = getObjectMetadata(targetKey);

      if (originalFile == null) {
        return null;
      }

      // Three metadata keys are tried in turn and the first non-null value wins.
      String iso8601dateString = (String) originalFile.getMetadata("jets3t-original-file-date-iso8601");

      if (iso8601dateString == null) {
        iso8601dateString = (String) originalFile.getMetadata("crossftp-original-file-date-iso8601");
      }

      // Check the legacy key spelled with 'data'
      if (iso8601dateString == null) {
        iso8601dateString = (String) originalFile.getMetadata("crossftp-original-file-data-iso8601");
      }

      if (iso8601dateString != null) {
        try {
          // A value that DateFormatter cannot parse is logged, and null is returned.
          modifiedDate = new Date((DateFormatter.parse(iso8601dateString)).getTime());
        } catch (Exception e) {
          log.error("Failed to retrieve Last Modified date for object:" +
              originalFile.getKey());
        }
      }
    } catch (Exception e) {
      // do nothing
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }

    return modifiedDate;
  }

  /**
   * Get the headers for a object
   */
  public final Map getObjectHeaders(String targetPath,
      ObjectMetadata objectEntry)
      throws SocketException, IOException, CloudFrontException {
    ensureConnected();

    Map headers = null;

    if (client instanceof FileSystem) {
      try {
        // Null for clients that are not a FileSystem; otherwise the client's updateMetadata result
        // is returned as the header map.
        return ((FileSystem) client).updateMetadata(targetPath, objectEntry);
      } catch (IOException e1) {
        log.warn(e1);
        throw e1;
      } catch (CloudFrontException e) {
        log.warn(e);
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    }

    return headers;
  }

  /**
   * Sends a digest command to the FTP server
   */
  public final String computeChecksum(String algorithm,
      RemoteFile remoteFile) {
    ensureConnected();

    String result = null;

    // Only FtpClient sessions send a digest command; other clients, and any algorithm other than
    // MD5, SHA-1 or CRC32, give null.
    if (client instanceof FtpClient) {
      try {
        if ("MD5".equals(algorithm)) { // Compute the MD5
          String res = client.resolveName("XMD5 " + remoteFile.getName());
          // The digest is the last space-separated token of the reply; a reply "213 ABCDEF" gives
          // "ABCDEF".
          result = res.substring(res.lastIndexOf(" ") + 1);
        } else if ("SHA-1".equals(algorithm)) { // Compute the SHA-1
          String res = client.resolveName("XSHA1 " + remoteFile.getName());
          result = res.substring(res.lastIndexOf(" ") + 1);
        } else if ("CRC32".equals(algorithm)) { // Compute the CRC32
          String res = client.resolveName("XCRC " + remoteFile.getName());
          result = res.substring(res.lastIndexOf(" ") + 1);
        }
      } catch (IOException e1) {
        // On failure the exception's message is returned in place of the digest, and nothing is
        // thrown.
        result = e1.getMessage();
      } catch (CloudFrontException e) {
        result = e.getMessage();
      }
    }

    return result;
  }

  /**
   * Send a raw command to the remote server
   */
  public final void sendRawCommand(String input)
      throws IOException, CloudFrontException {
    ensureConnected();

    try {
      // The text goes to the server unchanged; connect sends each line of the site notes through
      // here.
      client.resolveName(input);
    } catch (IOException e1) {
      log.warn(e1);
      throw e1;
    } catch (CloudFrontException e) {
      log.warn(e);
      throw e;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }
  }

  /**
   * Transfers a file from this session to the target session.
   */
  public final void transferFile(String source, FtpSession target,
      String destination, boolean resume, long size, Credential attributes)
      throws SocketException, IOException, CloudFrontException {
    // Both sessions are connected first, because the transfer runs between the two clients.
    ensureConnected();
    target.ensureConnected();

    try {
      client.transferTo(source, target.client, destination, resume, size,
          attributes);
    } catch (SocketException e) {
      // Only this session is marked disconnected on a SocketException, even though the target's
      // connection took part as well.
      setConnectionState(false);
      log.warn(e);
      throw e;
    } catch (IOException e) {
      log.warn(e);
      throw e;
    } catch (CloudFrontException e) {
      log.warn(e);
      throw e;
    } finally {
      long time = System.currentTimeMillis();
      // One timestamp is used for both sessions, so their idle clocks restart together.
      updateActivityTime(time);
      target.updateActivityTime(time);
    }
  }

  public final Channel openStream(RemoteFile file, String remoteName,
      boolean update, Callback2 cipher) throws SocketException, IOException,
      CloudFrontException {
    ensureConnected();

    try {
      // The channel is returned to the caller open; only the failure paths are handled here.
      return client.openStream(file, remoteName, update, cipher);
    } catch (SocketException e1) {
      // Update the connection status
      setConnectionState(false);

      // Log this event
      log.warn(e1);

      // Re-throw the exception
      throw e1;
    } catch (IOException e1) {
      log.warn(e1);
      throw e1;
    } catch (CloudFrontException e) {
      log.warn(e);
      throw e;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }
  }

  /**
   * Prevent the session being used by another threads at same time. Tries to
   * lock the session instance but when no success returns directly.
   */
  private synchronized boolean tryLock() {
    // Check and set happen inside one synchronized call, so two threads can never both get true; a
    // busy session returns false at once, without waiting.
    if (locked) {
      return false;
    }

    locked = true;

    return true;
  }

  /**
   * Unlock the session and allow others threads continue it's use.
   */
  public final synchronized void unlock() {
    if (locked) {
      // The owner is cleared before the lock is released, so the next holder starts without an
      // owner until it sets one.
      setOwnerPanel((Cancelable) null);
      locked = false;
    } else {
      log.error(
          "FtpSession.unlock session was not locked, current session: " +
          site.toString());
    }
  }

  public final boolean isLocked() {
    return locked;
  }

  /**
   * Get a FTPSession from the SessionPool for the given FTPFile It will return
   * null when the session is not assigned to any thread or cannot retrieve a
   * free one.
   *
   * @param site FTPSite with the site description and log in information
   * @return a locked free session, or null
   */
  public static FtpSession acquireSession(FtpFile site,
      Cancelable owner) {
    // Site id "-1" is rejected along with missing files and sites.
    if ((site == null) || (site.site == null) ||
        site.site.getSiteId().equals("-1")) {
      Alerts.show("getSession error: site file is null.");

      return null;
    }

    FtpSession session = null;

    synchronized (sessionPool) {
      List list = (List) sessionPool.get(site.site.getSiteId());
      Site siteCfg = (Site) site.site;

      if (list == null) {
        // The list is created the first time the site is seen, with room for the site's effective
        // login limit.
        int connectionLimit = siteCfg.getEffectiveLoginLimit();
        list = Collections.synchronizedList(new ArrayList(connectionLimit));
        sessionPool.put(site.site.getSiteId(), list);
      }

      // Remove the idle connections
      if (list.size() >= siteCfg.getEffectiveLoginLimit()) {
        // Runs only while the pool holds more sessions than the limit: with a limit of 2 and 4
        // pooled sessions, free ones are disposed and removed until 2 remain, and busy ones are
        // kept.
        for (int i = 0;
            (i < list.size()) && (list.size() > siteCfg.getEffectiveLoginLimit());
            i++) {
          session = ((FtpSession) list.get(i));

          if (session.tryLock()) {
            disposeSessionAsync(session, false);
            list.remove(i);

            // Prevent jumping the next session
            i--;
          }
        }
      }

      // Cycle all sessions and retrieve a free session
      for (int i = 0; (i < list.size()) && (i < siteCfg.getEffectiveLoginLimit());
          i++) {
        session = ((FtpSession) list.get(i));

        if (session.tryLock()) {
          session.setOwnerPanel(owner);

          return session;
        }
      }
    }

    return null;
  }

  public static FtpSession getOrCreateSession(FtpFile file,
      Cancelable owner) {
    if ((file == null) || (file.site == null) ||
        file.site.getSiteId().equals("-1")) {
      Alerts.show("getSession error: site file is null.");

      return null;
    }

    // acquireSession passes its own checks here, so it creates the site's list if it was missing,
    // and the lookup below finds a non-null list.
    FtpSession session = acquireSession(file, owner);

    if (session != null) {
      return session;
    }

    // Create a new session if available slot
    synchronized (sessionPool) {
      List list = (List) sessionPool.get(file.site.getSiteId());
      Site siteCfg = (Site) file.site;

      // The size check runs again under the pool lock, because another thread may have added a
      // session between acquireSession and this block.
      if (list.size() >= siteCfg.getEffectiveLoginLimit()) {
        return null;
      }

      FtpSession ftpSession = new FtpSession(file, owner);

      // tryLock on a fresh session always succeeds, so the caller receives it locked like a pooled
      // one.
      ftpSession.tryLock();
      session = ftpSession;

      list.add(session);
    }

    return session;
  }

  /**
   * Disposes the garbage assigned FTPSession and closes the connection to remote
   * server.
   */
  public static void destroySession(FtpSession session) {
    if (session == null) {
      log.error("garbaged session is null!");

      return;
    }

    // Pull out the garbage session
    synchronized (sessionPool) {
      // The session is taken out of its site's list first, so no other caller can acquire it
      // during the teardown.
      List list = (List) sessionPool.get(session.site.getSite()
          .getSiteId());

      boolean removed = list.remove(session);

      if (!removed) {
        Alerts.show("Failed to remove the session.");
      }
    }

    // Shorten the transfer timeout in case of hang connection
    if (session.connected) {
      // A connected session gets a 10,000 ms timeout before keepAlive talks to the server,
      // whenever getTimeout reports 0 or more than 10,000.
      if ((session.getTimeout() == 0) || (session.getTimeout() > 10000)) {
        try {
          session.setTimeout(10000);
        } catch (IOException e1) {
          session.statusLog.error(e1.getMessage());
        } catch (CloudFrontException e) {
          session.statusLog.error(e.getMessage());
        }
      }

      session.keepAlive();
    }

    // Log out of the remote site and disconnect now!
    if (session.client == null) {
      log.warn("FTP Client is null in the disconnect()!");
    } else {
      // Reset errors are written to the status log and then swallowed, so the teardown always goes
      // on.
      if (session.client.isReady()) {
        try {
          session.client.reset();

          if (session.statusLog != null) {
            session.statusLog.info(StringUtil.tran("Disconnected"));
          }
        } catch (CloudFrontException e) {
          // Ignore this error
          if (session.statusLog != null) {
            session.statusLog.error(e.getMessage());
          }

          log.error(e);
        } catch (IOException e) {
          // Ignore this error
          if (session.statusLog != null) {
            session.statusLog.error(e.getMessage());
          }

          log.error(e);
        }
      }

      // Release the session and destroy the session
      if (session.locked) {
        session.unlock();
      }

      // Update the connection state
      session.setConnectionState(false);
    }

    // Runs whether or not a client exists, so the owner panel's status output is restored in every
    // case.
    session.setOwnerPanel((Cancelable) null);

    // Release the FTP status output stream
    session.statusLog.reset();

    session.statusLog.reset();

    // Cleanup the client session
    if (session.client != null) {
      // Detaching the status log keeps a closed client from writing into a log that may be reused.
      session.client.setLogger((Logger) null);
    }
  }

  public static void disposeSessionAsync(FtpSession session,
      boolean threaded) {
    // Do nothing in the case of no available session
    if (session == null) {
      return;
    }

    // Notify the session
    if ("false".equals("true") &&
        (AppContext.getInstance().getErrorHandler((Cancelable) null) != null) &&
        (session.site != null)) {
      AppContext.getInstance().getErrorHandler((Cancelable) null)
          .showStatus("Garbage the session for site " +
              session.site.getSite().getDisplayName());
    }

    // Close the FXP/FTP Session
    DisconnectTask task = new DisconnectTask(session, threaded);
    task.start();
  }

  public static FtpSession openSession(FtpFile file,
      Cancelable owner) {
    if ((file == null) || (file.site == null)) {
      Alerts.show("getSession error: site file is null.");

      return null;
    }

    // This first check does not reject site id "-1"; getOrCreateSession does that and shows its
    // own alert.
    FtpSession session = getOrCreateSession(file, owner);

    if (session != null) {
      // The caller's file replaces the stored one, so later operations and connects use the file
      // the session was opened for.
      session.site = file;

      return session;
    } else {
      // Null here means every session of the site is busy and the limit is reached; the message
      // reads "Please increase Max Logins to allow more connections (Sites -> Site Manager ->
      // Options -> Max Logins)" with the labels translated.
      StringBuilder sb = new StringBuilder();
      sb.append("Please increase Max Logins to allow more connections (");
      sb.append(StringUtil.tran("Sites"));
      sb.append(" -> ");
      sb.append(StringUtil.tran("Site Manager"));
      sb.append(" -> ");
      sb.append(StringUtil.tran("Options"));
      sb.append(" -> ");
      sb.append(StringUtil.tran("Max Logins"));
      sb.append(")");

      // Show the error message
      AppContext.getInstance().getErrorHandler(owner).showError(sb.toString());

      return null;
    }
  }

  public final void setOwnerPanel(Cancelable owner) {
    // Null first points the status output back at the previous owner, then forgets that owner.
    if (owner == null) {
      // Restore the log output
      if (ownerPanel != null) {
        setStatusOwner(ownerPanel);
      }

      ownerPanel = null;

      return;
    } else if (owner instanceof RemoteDirectoryPanel) {
      // A new owner panel gets the status output through its own error handler.
      ownerPanel = ((RemoteDirectoryPanel) owner);

      // Redirect status stream
      setStatusOwner(AppContext.getInstance().getErrorHandler((Cancelable) ownerPanel));

      return;
    } else {
      // Any other owner type only raises an alert; the current owner and status output stay as
      // they were.
      Alerts.show("setOnwerPanel: owner panel is not a RemoteDirectoryPanel");

      return;
    }
  }

  public final String getListingText(String directory)
      throws IOException, CloudFrontException {
    ensureConnected();

    String[] listing = client.listNames(directory, true);
    StringBuffer result = new StringBuffer();
    String newline = System.getProperty("line.separator");

    // Convert the array to a string
    for (int i = 0; i < listing.length; i++) {
      result.append(listing[i]);
      result.append(newline);
    }

    return result.toString();
  }

  public final Credential getFileAttributes(RemoteFile file)
      throws IOException, CloudFrontException {
    // Non-FtpFile entries and files without a site have no attributes here, so null is returned.
    if ((file == null) || !(file instanceof FtpFile)) {
      return null;
    }

    Credential credential;
    Site site = (Site) file.getSite();

    if (site == null) {
      return null;
    }

    // Skip the root of an object storage
    if (site.isObjectStorage() &&
        site.getPathSeparator().equals(file.getName())) {
      return null;
    }

    // Get the file credential
    if ((credential = FileCache.getInstance().getCachedPermission(file)) == null) {
      // Fetch from remote server
      credential = fetchFileAttributes((FtpFile) file);
    }

    return credential;
  }

  /**
   * Changes to the given directory and applies the attributes held in the
   * options. Returns false when the directory cannot be entered.
   */
  public final boolean fetchDirectory(FtpFile directory,
      SiteSettings options) {
    if (directory == null) {
      log.warn("Empty directory name!");

      return false;
    }

    boolean result = true;
    ensureConnected();

    try {
      // Flag value 2 copies the parent folder's attributes into options.owner before the directory
      // is entered.
      if ((options != null) && (options.flags == 2) &&
          (directory.getParentFile() != null)) {
        // Take over the attributes of the parent folder
        FtpFile folder = (FtpFile) directory.getParentFile();
        Credential credential = fetchFileAttributes(folder);
        options.owner = credential;
      }

      // CWD to the new local folder
      client.setHandler(directory.getName(), options);

      Site site = (Site) directory.getSite();

      // Apply the attributes to the directory
      if ((options != null) && (options.owner != null) &&
          (site != null) && !site.isObjectStorage()) {
        try {
          setFileAttributes(directory, options.owner);
        } catch (Exception ioe2) {
          // Could be permission deny
          // Cache the folder permissions
          options.properties.put(directory, options.owner);

          log.error(ioe2);

          if (statusLog != null) {
            statusLog.info(ioe2.getMessage());
          }
        }
      }
    } catch (CloudFrontException e) {
      // Any failure of the steps above makes the result false; only a SocketException also marks
      // the session disconnected.
      result = false;
      log.error(e);

      if (statusLog != null) {
        statusLog.info(e.getMessage());
      }
    } catch (SocketException e) {
      result = false;
      setConnectionState(false);
      log.error(e);
    } catch (IOException e) {
      result = false;
      log.error(e);
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }

    return result;
  }

  public final boolean checkConnection() {
    // A reconnect is tried first, so a dropped session is only reported as not connected when that
    // attempt also fails.
    ensureConnected();

    return client.isConnected();
  }

  /**
   * Pings the remote server; disconnects the client when this fails.
   */
  public final boolean pingServer() {
    ensureConnected();

    try {
      // Only a CloudFrontException counts as a failed ping; it is logged and the client is
      // disconnected.
      client.ping();
    } catch (CloudFrontException e) {
      log.error(e);

      if (statusLog != null) {
        statusLog.info(e.getMessage());
      }

      client.disconnect();

      return false;
    }

    return true;
  }

  /**
   * Lists the entries of the directory and makes it their parent. Returns null
   * when the listing fails.
   */
  public final RemoteFile[] listFiles(FtpFile directory, boolean all) {
    ensureConnected();

    try {
      FtpFile[] list2;

      if (client instanceof FtpClient) {
        // An FtpClient with all set lists with a null path instead of the directory path; other
        // clients always get the directory path.
        list2 = client.listEntries(all ? null
            : directory.getDirectoryPath());
      } else {
        list2 = client.listEntries(directory.getDirectoryPath());
      }

      if (list2 != null) {
        // Synchronize the directory
        for (int i = 0; i < list2.length; i++) {
          // Make the parent reference to current node
          (list2[i]).setDirectory(directory);
        }

        // Cache the files when the site keeps them alive
        if (((Site) directory.getSite()).isKeepAlive()) {
          // Listings are cached only for sites with keep-alive enabled.
          FileCache.getInstance().cacheFiles(directory, list2);
        }
      }

      return list2;
    } catch (ParseException e3) {
      if (statusLog != null) {
        statusLog.error(e3.getMessage());
      }

      log.warn(e3);
    } catch (CloudFrontException e1) {
      if (statusLog != null) {
        statusLog.error(e1.getMessage());
      }

      log.warn(e1);
    } catch (IOException e2) {
      if (statusLog != null) {
        statusLog.error(e2.getMessage());
      }

      // Only an IOException marks the session disconnected; parse and CloudFrontException failures
      // just return null.
      setConnectionState(false);
      log.warn(e2);
    } finally {
      // Update the active time stamp of the session
      updateActivityTime(System.currentTimeMillis());
    }

    return null;
  }

  public final void ensureConnected() {
    // Connects when there is no client yet or the session is marked disconnected; a user canceling
    // the login prompt is logged and swallowed here.
    if ((client == null) || !connected) {
      try {
        connect();
      } catch (UserCanceledException e2) {
        log.debug(e2);
      }
    }

    // The active flag is set even when the connect attempt failed; the caller's finally clears it
    // again through updateActivityTime.
    setActive(true);
  }

  public final void setTimeout(int millisecs)
      throws IOException, CloudFrontException {
    // Without a client this does nothing.
    if (client != null) {
      client.setTimeout(millisecs);
    }
  }

  public final int getTimeout() {
    // Gives -1 when no client exists yet.
    if (client != null) {
      return client.getReplyCode();
    }

    return -1;
  }

  /**
   * Connect to the remote host, asking for missing login data, and set up the
   * client for the site's protocol.
   */
  public final void connect() throws UserCanceledException {
    if ((site == null) || (site.site == null)) {
      log.error("Connect error: site file is null.");

      return;
    }

    // An already connected session only re-sends the connected state, so the owner panel can
    // refresh, and returns.
    if (connected) {
      setConnectionState(true);

      return;
    }

    if (statusLog != null) {
      statusLog.info(StringUtil.tran("Connect to") + " " +
          site.site.getDisplayName());
    }

    try {
      Site site = (Site) this.site.site;

      // Protocols 2 to 7 need the pro edition
      if (!AppContext.getInstance().proEdition) {
        // Protocols 2 to 7 are refused with a translated message when the edition flag is off; the
        // catch below reports it and marks the session disconnected.
        switch (site.getProtocol()) {
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
            throw new CloudFrontException(
                StringUtil.tran("This_function_is_available_in_CrossFTP_Pro_only"));
          default:
            break;
        }
      }

      // Get the login information
      if (!site.isAnonymous()) {
        // Ask for the user name
        if ((site.getUserName() == null || site.getUserName().equals("")) &&
            (
                  (site.getProtocol() != 5) ||
                  (site.getKeyFile() == null) ||
                  site.getKeyFile()
                  .equals("")
                )) {
          String input;

          if ((input = JOptionPane.showInputDialog(AppContext.getInstance()
              .getMainFrame(),
              StringUtil.tran("User Name"),
              StringUtil.tran("Input") + ": " +
              site.getDisplayName(),
              JOptionPane.QUESTION_MESSAGE)) == null) {
            // Cancel the login
            return;
          }

          site.setUserName(input);
        }

        // Ask for password
        if (((site.getSavedPassword() == null) ||
            site.getSavedPassword()
            .equals("")) &&
            (!site.isGcs() || (Site.createCredential(site.getUserName()) == null)) &&
            (
                  (site.getProtocol() != 5) ||
                  (site.getKeyFile() == null) ||
                  site.getKeyFile()
                  .equals("")
                )) {
          PasswordDialog prompt = new PasswordDialog(site.getUrl(true), true);
          prompt.setVisible(true);

          String password = prompt.getPassword();

          // Canceled the login attempt
          if (password == null) {
            try {
              if (client != null) {
                client.flush();
              }
            } catch (CloudFrontException e) {
            } catch (IOException ioe1) {
            }

            // Cancel the session creation action
            setConnectionState(false);

            // Throw the UserCancel exception
            throw new UserCanceledException();
          }

          // Choice 0 keeps the password only in memory; any other choice stores it as the session
          // password and saves the site.
          if (prompt.getSelectedIndex() == 0) {
            site.setTransientPassword(password);
          } else {
            // Store the session password
            site.setSessionPassword(password);

            ConfigSaver.saveSite(site, false);
          }
        }
      }

      // Protocols 1 to 4 use FtpClient, 5 SftpClient, 6 and 7 CommandClient, 8 and 9
      // S3FileSystem2, 10 and 11 S3FileSystem, and 12 and 13 GlacierFileSystem; any other number
      // leaves the client as it was.
      switch (site.getProtocol()) {
        case 1:
        case 2:
        case 3:
        case 4: {

          // Create FXP Client
          FtpClient newFxp = new FtpClient();
          newFxp.setLocale(Locale.US);
          newFxp.setHost(site.isAutoLogin()); // Support the multi home
          // Update the port range for active connection
          ActiveModeConfig config = GlobalOptions.getInstance()
              .getActivePortConfig();

          // The active mode port range is applied only when both of its bounds are positive.
          if ((config.portRange.min > 0) && (config.portRange.max > 0)) {
            // Change the FTP port range
            newFxp.setPortRange(config.portRange.min, config.portRange.max);
          }

          // External ip address support
          InetAddress address = GlobalOptions.getInstance().getActivePortConfig().address;

          if (address != null) {
            newFxp.setHost(address.getHostAddress());
          }

          // Any mode except "AUTO" is given to commons-net's FTPClientConfig as the server system
          // type, which chooses how listings are parsed.
          if ((site.getTransferMode() != null) &&
              !site.getTransferMode()
              .equals("AUTO")) {
            // The server type selects the listing parser
            newFxp.configure(new org.apache.commons.net.ftp.FTPClientConfig(site.getTransferMode()));
          }

          client = newFxp;

          break;
        }

        case 5: {

          // Create SFTP Client
          SftpClient scp = new SftpClient();
          scp.setSite(site);

          // A protocol 5 site logs in with its key file when one is set, and with the saved
          // password otherwise.
          if ((site.getKeyFile() != null) &&
              !site.getKeyFile()
              .equals("")) {
            // Use SSH key authentication
            scp.loginWithKey(site.getKeyFile(), site.getUserName(),
                site.getPassword());
          } else {
            // Log into the remote server
            scp.login(site.getUserName(), site.getSavedPassword());
          }

          scp.getOptions()
              .setEncoding(site.getEffectiveLoginName());

          scp.getOptions()
              .setHomeDir(site.getPath());

          scp.setStartDir(site.getPathSeparator());

          client = scp;

          break;
        }

        case 6:
        case 7:

          // Create CommandClient
          client = new CommandClient();

          break;

        case 8:
        case 9:

          // Connect to Object Storage
          client = new S3FileSystem2();

          break;

        case 10:
        case 11:

          client = new S3FileSystem();

          break;

        case 12:
        case 13:

          client = new GlacierFileSystem();

          break;

        default:
          break;
      }

      // Prevent the remote site hang
      client.connect(site);
      client.setTimeout(GlobalOptions.getInstance().getConnectTimeout() *
          1000);
      client.setEncoding(site.getEffectiveLoginName());
      client.setLogger(statusLog); // Direct the FTP command's response to the
      // status stream
      client.sendFile(this.transferListener);

      // Set the connection state
      setConnectionState(true);

      client.logout();

      // Send the site notes to remote server
      if ((site.getNotes() != null) && !site.getNotes().trim().equals("")) {
        if (!AppContext.getInstance().proEdition) {
          AppContext.getInstance().getErrorHandler((Cancelable) null).showError(StringUtil.tran("This_function_is_available_in_CrossFTP_Pro_only"));
        } else {
          // StringTokenizer skips empty lines, so notes "SITE A\n\nSITE B" send two raw commands.
          StringTokenizer commands = new StringTokenizer(site.getNotes()
              .trim(), "\n");

          while (commands.hasMoreTokens()) {
            sendRawCommand(commands.nextToken());
          }
        }
      }

      // Set the transfer mode and the passive flag
      switch (site.getEffectiveMaxTransfers()) {
        case 2:
          client.setListener(TransferListener.MODE_B);
          client.setPassiveMode(false);

          break;

        case 3:
          client.setListener(TransferListener.MODE_A);
          client.setPassiveMode(false);

          break;

        default:
          client.setListener(TransferListener.MODE_B);
          client.setPassiveMode(true);

          break;
      }

      // Set the line separator
      switch (site.getProxyPort()) {
        case 1:
          this.client.setLineSeparator("\n");

          break;

        case 2:
          this.client.setLineSeparator("\r\n");

          break;

        default:

          if (site.getTransferMode()
              .equals("WINDOWS")) {
            this.client.setLineSeparator("\r\n");
          } else {
            this.client.setLineSeparator("\n");
          }
      }

      // Set the connections security mode to FXP client
      if (this.client instanceof FtpClient) {
        // Security mode 1 turns the FtpClient connection mode on, 2 turns it off, and any other
        // value is only logged.
        switch (site.getEffectiveSecurityMode()) {
          case 1:
            ((FtpClient) this.client).setConnectionMode(Switch.ON);

            break;

          case 2:
            ((FtpClient) this.client).setConnectionMode(Switch.OFF);

            break;

          default:
            log.error("Connection mode unknown.");

            break;
        }

        try {
          // Feature detection failures are logged without failing the connect.
          checkServerFeatures(site);
        } catch (IOException e1) {
          log.error(e1);
        } catch (CloudFrontException e) {
          log.error(e);
        }
      }

      // The login sound is the first trigger entry, and it plays only for an owner panel that is
      // not bundled.
      if (
        GlobalOptions.getInstance().isSoundEnabled() &&
          !GlobalOptions.getInstance().getSoundTriggers()[0][0]
          .trim().equals("") &&
          (ownerPanel != null) && !((RemoteDirectoryPanel) ownerPanel).isBundled()
      ) {
        // Play the login success wave
        WindowUtil.playSound(GlobalOptions.getInstance().getSoundTriggers()[0][0]);
      }

      String command;

      // Run the trigger command
      if (GlobalOptions.getInstance().isTriggerEnabled() &&
          !(command = GlobalOptions.getInstance().getSoundTriggers()[1][0].trim()).equals("")) {
        WindowUtil.runCommand(command,
            GlobalOptions.getInstance().getSoundTriggers()[2][0].trim(), null, null);
      }

      // Retrieve the working directory
      getWorkingDirectory();

      site.setLoginCount(site.getDefaultLoginLimit() + 1);

      // Update last connected time
      site.setLastConnected(lastActivity);

      SiteEventListener listener = AppContext.getInstance()
          .getSiteEventListener();

      if (listener != null) {
        listener.siteConnected(site, true);
      }

      // Load the distribution lists once
      if (site.isS3() && site.isCloudFrontEnabled() &&
          (site.getCookies().size() == 0)) {
        try {
          listDistributions(true, (FtpFile) null);
        } catch (Exception ex) {
          log.info(ex.getMessage());
        }

        try {
          listDistributions(false, (FtpFile) null);
          return;
        } catch (Exception ex) {
          log.info(ex.getMessage());
          return;
        }
      }

      // Every successful path returns before the setConnectionState(false) at the end, which only
      // the failure handlers fall through to.
      return;
    } catch (UserCanceledException e) {
      // Output to the status windows
      log.info(e.getMessage());
      setConnectionState(false); // a prompt of the client's login was cancelled
      throw e;
    } catch (CloudFrontException e) {
      if (this.statusLog != null) {
        statusLog.error(e.getMessage());
      }

      if ((ownerPanel != null) && ownerPanel.isOnline()) {
        setConnectionState(false);
      }

      log.error(e.getMessage());
    } catch (IOException e0) {
      if (statusLog != null) {
        statusLog.error(e0.getMessage());
      }

      if ((ownerPanel != null) && ownerPanel.isOnline()) {
        setConnectionState(false);
      }

      log.error(e0.getMessage());
    }

    // Update the local panel status
    setConnectionState(false);
  }

  /**
   * Update the connection status to local panel
   */
  private void setConnectionState(boolean state) {
    // The field changes only on a real change; going offline also resets the activity stamps,
    // clears active and empties the cached directory.
    if (connected != state) {
      this.connected = state;

      // Reset the cwd while disconnect
      if (!state) {
        updateActivityTime(-1);

        currentDirectory = "";
      }
    }

    // Update the connection icon in the panel
    if (ownerPanel != null) {
      // The panel is told about a lost connection only while it is online, together with a
      // "Connection lost." status line.
      if (!state) {
        if (ownerPanel.isOnline()) {
          // Enable the status area of the panel
          if (statusLog != null) {
            statusLog.error("Connection lost.");
          }

          // Update the UI status
          ownerPanel.updateConnection(state);
        }
      } else {
        // A new connection updates the panel only when it shows no file yet or is bundled.
        if (ownerPanel.getCurrentFile2() == null) {
          ownerPanel.updateConnection(state);
        } else if (ownerPanel.isBundled()) {
          ownerPanel.updateConnection(state);
        }
      }
    } else {
      log.warn("ownerPanel is null!");
    }
  }

  private void checkServerFeatures(Site site)
      throws IOException, CloudFrontException {
    String[] feats;

    try {
      // Each returned line is trimmed and matched on its own: "UTF8", in any case, prompts an
      // encoding hint when the site does not use UTF-8, and an exact "PRET" marks the site active.
      feats = client.getHistory();

      if ((feats != null) && (site != null)) {
        for (int i = 0; i < feats.length; i++) {
          String command = feats[i].trim();

          if (command == null) {
            continue;
          }

          if (command.compareToIgnoreCase("UTF8") == 0) {
            if (!site.getEffectiveLoginName().equals("UTF-8")) {
              if (statusLog != null) {
                statusLog.info(StringUtil.tran("UTF-8 encoding is recommended") +
                    " (" + StringUtil.tran("Sites") + " -> " +
                    StringUtil.tran("Site Manager") + " -> " +
                    StringUtil.tran("Options") + " -> " +
                    StringUtil.tran("Server Encoding") + ")");
              }
            }
          } else if (command.compareTo("PRET") == 0) {
            site.setActive(true);
          } else if (command.compareTo("SSCN") == 0) {
            // SSCN is recognized but not used
          }
        }
      }
    } catch (SocketException e1) {
      // A SocketException marks the session disconnected before it is rethrown; other failures
      // pass through to the caller unchanged.
      setConnectionState(false);
      throw e1;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }
  }

  /**
   * Sends the path to the client; returns false when the server refuses it.
   */
  public final boolean sendCommand(String line)
      throws IOException {
    ensureConnected();

    try {
      // isDirectory reads a true result here as meaning the path is a directory.
      client.removeFile(line);
    } catch (SocketException e4) {
      setConnectionState(false);
      throw e4;
    } catch (IOException e3) {
      if (statusLog != null) {
        statusLog.error(e3.getMessage());
      }

      // Any IOException marks the session disconnected and is rethrown, while a
      // CloudFrontException only gives false.
      setConnectionState(false);
      throw e3;
    } catch (CloudFrontException e) {
      if (statusLog != null) {
        statusLog.error(e.getMessage());
      }

      return false;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }

    return true;
  }

  /**
   * Get the remote working directory
   */
  public final String getWorkingDirectory()
      throws SocketException {
    StatusLine cmdLine = lastCommand;

    // The last command was 'PWD', so the cached directory is current
    if (cmdLine.line.equals("PWD")) {
      return currentDirectory;
    }

    ensureConnected();

    try {
      String path = client.getCurrentDirectory();
      this.currentDirectory = path;

      return path;
    } catch (SocketException e4) {
      setConnectionState(false);
      throw e4;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }
  }

  /**
   * Rename the file 'from' to target file 'to'
   */
  public final void renameFile(String from, String to)
      throws IOException, CloudFrontException {
    ensureConnected();

    try {
      client.renameFile(from, to);
    } catch (SocketException e3) {
      setConnectionState(false);
      throw e3;
    } catch (IOException e1) {
      if (statusLog != null) {
        statusLog.error(e1.getMessage());
      }

      throw e1;
    } catch (CloudFrontException e) {
      if (statusLog != null) {
        statusLog.error(e.getMessage());
      }

      // Ignore the 404 error
      if (e.code == 404) {
        return;
      }

      throw e;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }
  }

  /**
   * Returns 2 when the path is a directory, 1 when it is a file and 0 when
   * neither check succeeds.
   */
  public final short getPathType(String remoteFile) {
    // Try to navigate to directory, it's a directory if succeed
    try {
      // The directory test runs first, so a path that passes both tests is reported as 2; a
      // failure in it is logged and the file test still runs.
      if (isDirectory(remoteFile)) {
        return 2;
      }
    } catch (CloudFrontException e2) {
      log.error(e2);
    } catch (IOException e1) {
      log.error(e1);
    }

    // Try to get the file size, it's a file if succeed
    try {
      // fileExists either returns true or throws, so 0 comes back only when the size lookup fails.
      if (fileExists(remoteFile)) {
        return 1;
      }
    } catch (CloudFrontException e4) {
      log.error(e4);
    } catch (IOException e3) {
      log.error(e3);
    }

    return 0;
  }

  /**
   * Get the size of the remote file
   */
  public final long getFileSize(String path)
      throws IOException, CloudFrontException {
    ensureConnected();

    try {
      return client.getSize(path);
    } catch (SocketException e3) {
      setConnectionState(false);
      throw e3;
    } catch (IOException e1) {
      // Both kinds of IOException mark the session disconnected; a CloudFrontException passes
      // through without changing the state.
      setConnectionState(false);
      throw e1;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }
  }

  /**
   * Returns true if the path is a directory on the remote site
   */
  private boolean isDirectory(String remoteFile)
      throws IOException, CloudFrontException {
    boolean object = false;

    try {
      // FileSystem clients treat a path as a directory when metadata exists for it with a trailing
      // slash: "logs" is looked up as "logs/".
      if (client instanceof FileSystem) {
        // Object storage directories end with '/'
        String directory = "";

        if (!remoteFile.endsWith("/")) {
          directory = remoteFile + "/";
        } else {
          directory = remoteFile;
        }

        if (getObjectMetadata(directory) != null) {
          object = true;
        }
      } else {
        if (sendCommand(remoteFile)) {
          object = true;
        }
      }
    } catch (SocketException e2) {
      setConnectionState(false);
      throw e2;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }

    return object;
  }

  private boolean fileExists(String remoteFile)
      throws IOException, CloudFrontException {
    // A file exists when its size can be read
    try {
      // The size itself is discarded; only whether the lookup throws matters.
      this.getFileSize(remoteFile);
    } catch (SocketException e2) {
      setConnectionState(false);
      throw e2;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }

    return true;
  }

  public final ClientSession getClient() {
    return client;
  }

  /**
   * set file property and permission
   */
  public final void setFileAttributes(FtpFile node, Credential resource)
      throws IOException, CloudFrontException {
    ensureConnected();

    // Use the relative path when the parent is the working directory
    boolean short_format = (client instanceof FtpClient) &&
        (((node.getParentFile() == null) && currentDirectory.equals(node.getSeparator())) ||
        ((node.getParentFile() != null) && ((FtpFile) node.getParentFile()).getName()
            .equals(currentDirectory)));

    try {
      String path = null;

      if (short_format) {
        path = node.getRelativePath();
      } else {
        path = node.getPath();
      }

      // Object storage directories need the trailing separator
      if (((Site) node.getSite()).isObjectStorage() && node.isDirectory()) {
        path += node.getSeparator();
      }

      client.setAttributes(path, resource);

      // Only directory permissions are cached, which is what getFileAttributes reads back.
      if (node.isDirectory()) {
        FileCache.getInstance().cachePermission(node, resource);
      }
    } catch (SocketException e2) {
      setConnectionState(false);
      throw e2;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }
  }

  public final void setModifiedTime(FtpFile file, Date time)
      throws CloudFrontException {
    ensureConnected();

    // Use the relative path when the parent is the working directory
    boolean short_format = (client instanceof FtpClient) &&
        (((file.getParentFile() == null) && currentDirectory.equals(file.getSeparator())) ||
        ((file.getParentFile() != null) && ((FtpFile) file.getParentFile()).getName()
            .equals(currentDirectory)));

    try {
      String path;

      if (short_format) {
        path = file.getRelativePath();
      } else {
        path = file.getPath();
      }

      // Object storage directories need the trailing separator
      if (((Site) file.getSite()).isObjectStorage() && file.isDirectory()) {
        path += file.getSeparator();
      }

      client.setModifiedDate(path, time);
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }
  }

  /**
   * Remove the remote entry
   */
  public final void deleteEntry(FtpFile node)
      throws SocketException, CloudFrontException {
    ensureConnected();

    // Use the relative path when the parent is the working directory
    boolean short_format = (client instanceof FtpClient) &&
        (((node.getParentFile() == null) && currentDirectory.equals(node.getSeparator())) ||
        ((node.getParentFile() != null) && ((FtpFile) node.getParentFile()).getName()
            .equals(currentDirectory)));

    try {
      if (node.isDirectory()) {
        String path;

        if (short_format) {
          path = node.getRelativePath();
        } else {
          path = node.getPath();
        }

        // Object storage directories need the trailing separator
        if (((Site) node.getSite()).isObjectStorage()) {
          path += node.getSeparator();
        }

        client.makeDirectory(path);

        logTransfer("d", (Site) node.getSite(), node.getName(),
            node.isDirectory(), node.getSize(), null);
      } else {
        client.changeDirectory(short_format ? node.getRelativePath()
            : node.getPath());

        logTransfer("d", (Site) node.getSite(), node.getName(),
            node.isDirectory(), node.getSize(), null);
      }
    } catch (SocketException e3) {
      setConnectionState(false);
      throw e3;
    } catch (CloudFrontException e1) {
      if (statusLog != null) {
        statusLog.error(e1.getMessage());
      }

      // Ignore the 404 error
      if (e1.code == 404) {
        return;
      }

      throw e1;
    } finally {
      updateActivityTime(System.currentTimeMillis());
    }
  }

  public static void logTransfer(String event, Site site, String remote,
      boolean directory, long size, String source) {
    // Log this event to transfer log
    String message = null;

    if ((remote != null) && (site != null)) {
      // Eight columns: event letter plus site type code, current time, host, remote path, two
      // empty fields, size, and the source or an empty string.
      String[] columns = new String[8];
      columns[0] = event + site.getTypeCode();
      columns[1] = DateFormatter.format(new Date());
      columns[2] = site.getHostName();

      // A directory path gets the site's separator appended once; "pics" with separator "/" is
      // logged as "pics/".
      if (directory && !remote.endsWith(site.getPathSeparator())) {
        remote += site.getPathSeparator();
      }

      columns[3] = remote;
      columns[4] = "";
      columns[5] = "";
      columns[6] = Long.toString(size);
      columns[7] = "";

      if (source != null) {
        columns[7] = source;
      }

      message = TransferTask.rowFormatter.format(columns);
    }

    // Nothing is written when the remote name or the site is null, or when the application has no
    // message log.
    if ((message != null) && (AppContext.getInstance().getMessageLog() != null)) {
      AppContext.getInstance().getLogPanel().append(message);
    }
  }

  /**
   * Get the status of the server access logging
   */
  public final Callback getLoggingStatus(String bucketPath)
      throws SocketException, IOException, CloudFrontException {
    ensureConnected();

    // Only FileSystem clients support this; other clients write an error to the status log and get
    // null.
    if (client instanceof FileSystem) {
      try {
        return ((FileSystem) client).getLoggingStatus(bucketPath);
      } catch (IOException e1) {
        log.error(e1.getMessage());
        throw e1;
      } catch (CloudFrontException e) {
        log.error(e.getMessage());
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("GET Bucket Logging operation is not supported");
      }

      return null;
    }
  }

  public final void setBucketLogging(String bucketPath,
      Callback entry, boolean withKey)
      throws IOException, CloudFrontException {
    ensureConnected();

    // For clients that are not a FileSystem this writes a status error and returns without a
    // change or an exception.
    if (client instanceof FileSystem) {
      try {
        ((FileSystem) client).setLoggingStatus(bucketPath, entry, withKey);
      } catch (IOException e1) {
        log.error(e1.getMessage());
        throw e1;
      } catch (CloudFrontException e) {
        log.error(e.getMessage());
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("SET Bucket Logging operation is not supported");
      }
    }
  }

  /**
   * Get distribution settings
   */
  public final DistributionConfig setDistributionConfig(boolean isPrivate,
      String path) throws IOException, CloudFrontException {
    ensureConnected();

    // Reads the distribution through getDistribution; clients other than S3FileSystem2 get a
    // status error and null.
    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;

        return s3Client.getDistribution(isPrivate, path);
      } catch (IOException e1) {
        log.error(e1.getMessage());
        throw e1;
      } catch (CloudFrontException e) {
        log.error(e.getMessage());
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("LET Distribution Config operation is not supported");
      }

      return null;
    }
  }

  /**
   * List bucket names
   */
  public final String[] getBucketNames(boolean isBucket)
      throws IOException, CloudFrontException {
    // Try to connect to the node
    ensureConnected();

    if (client instanceof FileSystem) {
      try {
        return ((FileSystem) client).listBucketNames(true);
      } catch (IOException e1) {
        log.error(e1.getMessage());
        throw e1;
      } catch (CloudFrontException e) {
        log.error(e.getMessage());
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("GET Bucket Names operation is not supported");
      }

      return null;
    }
  }

  /**
   * GET Bucket Policy
   */
  public final String getBucketPolicy(String path)
      throws IOException, CloudFrontException {
    // Stays null when the client is not an S3FileSystem2; client failures are rethrown without
    // logging.
    String policy = null;

    // Try to connect to the node
    ensureConnected();

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;

        policy = s3Client.getBucketPolicy(path);
      } catch (IOException e1) {
        throw e1;
      } catch (CloudFrontException e) {
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("GET Bucket Policy operation is not supported");
      }
    }

    return policy;
  }

  /**
   * SET Bucket Policy
   */
  public final void setBucketPolicy(String policy, String path)
      throws IOException, CloudFrontException {
    ensureConnected();

    // Clients other than S3FileSystem2 only get a status error, and the policy is not applied.
    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;
        s3Client.setBucketPolicy(policy, path);
      } catch (IOException e1) {
        throw e1;
      } catch (CloudFrontException e) {
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("SET Bucket Policy operation is not supported");
      }
    }
  }

  /**
   * DELETE Bucket Policy
   */
  public final void deleteBucketPolicy(String path)
      throws IOException, CloudFrontException {
    ensureConnected();

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;
        s3Client.deleteBucketPolicy(path);
      } catch (IOException e1) {
        throw e1;
      } catch (CloudFrontException e) {
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("DELETE bucket policy operation is not supported");
      }
    }
  }

  /**
   *  SET Requester Pays
   */
  public final void setRequesterPays(String path, boolean isEnabled)
      throws IOException, CloudFrontException {
    ensureConnected();

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;
        s3Client.setRequesterPay(path, isEnabled);
      } catch (IOException e1) {
        throw e1;
      } catch (CloudFrontException e) {
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("SET requester pay operation is not supported");
      }
    }
  }

  /**
   * Check whether the Requester pays is enabled
   */
  public final boolean checkRequesterPays(String path)
      throws IOException, CloudFrontException {
    ensureConnected();

    // Unsupported clients get false, which looks the same to the caller as a disabled setting.
    boolean isRequesterPay = false;

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;
        isRequesterPay = s3Client.isRequesterPay(path);
      } catch (IOException e1) {
        throw e1;
      } catch (CloudFrontException e) {
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("CHECK requester pay operation is not supported");
      }
    }

    return isRequesterPay;
  }

  /**
   * Returns the CloudFront service of the S3 client
   */
  public final CloudFrontService createCloudFrontService()
      throws CloudFrontException {
    ensureConnected();

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;

        return s3Client.getCloudFront();
      } catch (CloudServiceException exp) {
        log.error(exp.getMessage());
        throw new CloudFrontException(exp.errorMessage);
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("CreateCloudFrontService operation is not supported");
      }

      return null;
    }
  }

  /**
   * List the distribution list for S3 Service
   */
  public final Cookie[] listDistributions(boolean isPrivate,
      FtpFile folder) throws IOException, CloudFrontException {
    ensureConnected();

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;

        // Without a folder, all distributions are listed, each one is added as a cookie to the
        // client's site, and the site's compression flag is set to isPrivate; connect uses that
        // cookie count to load them only once.
        if (folder == null) {
          Cookie[] keys = s3Client.listDistributions(isPrivate, null);

          Site site = s3Client.getSite();
          site.setUseCompression(isPrivate);

          for (int i = 0; i < keys.length; i++) {
            site.addCookie(keys[i]);
          }

          return keys;
        } else {
          // With a folder, only the distributions of the bucket taken from the folder's path are
          // returned, and nothing is stored on the site.
          return s3Client.listDistributions(isPrivate, S3FileSystem2.getBucketName(folder.getPath()));
        }
      } catch (IOException e1) {
        log.error(e1.getMessage());
        throw e1;
      } catch (CloudFrontException e) {
        log.error(e.getMessage());
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("LIST Distribution operation is not supported");
      }

      return null;
    }
  }

  /**
   * Create distribution
   */
  public final Cookie createDistribution(
      DistributionConfig configuration) throws IOException, CloudFrontException {
    ensureConnected();

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;

        return s3Client.createDistribution(configuration);
      } catch (IOException e1) {
        log.error(e1.getMessage());
        throw e1;
      } catch (CloudFrontException e) {
        log.error(e.getMessage());
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("CREATE Distribution operation is not supported");
      }

      return null;
    }
  }

  public final DistributionConfig updateDistribution(String path,
      DistributionConfig configuration) throws IOException, CloudFrontException {
    ensureConnected();

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;
        // The configuration returned by the client replaces the one passed in, and that is what
        // the caller gets.
        configuration = s3Client.updateDistribution(path, configuration);

        return configuration;
      } catch (IOException e1) {
        log.error(e1.getMessage());
        throw e1;
      } catch (CloudFrontException e) {
        log.error(e.getMessage());
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("UPDATE Distribution operation is not supported");
      }

      return null;
    }
  }

  /**
   * Delete distribution
   */
  public final void deleteDistribution(Cookie entry)
      throws IOException, CloudFrontException {
    ensureConnected();

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;
        s3Client.deleteDistribution(entry);
      } catch (IOException e1) {
        log.error(e1.getMessage());
        throw e1;
      } catch (CloudFrontException e) {
        log.error(e.getMessage());
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("List Distribution operation is not supported");
      }
    }
  }

  public final Invalidation queryDistribution(String path,
      String[] keys, String targetid)
      throws CloudFrontException, IOException {
    ensureConnected();

    Invalidation service = null;

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;

        // The result of the client's invalidateObjects call is returned; for other clients a
        // status error is written and null is returned.
        return s3Client.invalidateObjects(path, keys, targetid);
      } catch (CloudFrontException e) {
        log.error(e.getMessage());
        throw e;
      } catch (IOException e1) {
        log.error(e1.getMessage());
        throw e1;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      if (statusLog != null) {
        statusLog.error("List Distribution operation is not supported");
      }
    }

    return service;
  }

  /**
   * Gets the lifecycle configuration of the bucket
   */
  public final LifecycleConfig getBucketAcl(FtpFile remoteurl)
      throws IOException, CloudFrontException {
    ensureConnected();

    LifecycleConfig c = null;

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;
        // Reads the lifecycle configuration of the bucket named by the file; a name that gives no
        // bucket fails with an exception.
        String path = S3FileSystem2.extractBucketName(remoteurl.getName());

        if (path == null) {
          throw new CloudFrontException("Bucket name should not be null");
        }

        c = s3Client.getLifecycleConfig(path);
      } catch (CloudFrontException e) {
        log.error(e.getMessage());
        throw e;
      } catch (IOException e) {
        log.error(e);
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    }

    // Null for clients other than S3FileSystem2, with no status message.
    return c;
  }

  public final void setBucketAcl(FtpFile remoteurl,
      LifecycleConfig config) throws IOException, CloudFrontException {
    ensureConnected();

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;
        // Writes the lifecycle configuration; as in the other bucket methods, the bucket name
        // comes from the file's name.
        String path = S3FileSystem2.extractBucketName(remoteurl.getName());

        if (path == null) {
          throw new CloudFrontException("Bucket name should not be null");
        }

        s3Client.setLifecycleConfig(path, config);
      } catch (CloudFrontException e) {
        log.error(e);
        throw e;
      } catch (IOException e) {
        log.error(e);
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      return;
    }
  }

  public final void setBucketConfig(FtpFile remoteurl,
      WebsiteConfig config) throws IOException, CloudFrontException {
    ensureConnected();

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;
        // Writes the website configuration of the bucket; other clients return without any
        // message.
        String path = S3FileSystem2.extractBucketName(remoteurl.getName());

        if (path == null) {
          throw new CloudFrontException("Bucket name should not be null");
        }

        s3Client.setWebsiteConfig(path, config);
      } catch (CloudFrontException e) {
        log.error(e);
        throw e;
      } catch (IOException e) {
        log.error(e);
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      return;
    }
  }

  public final WebsiteConfig getBucketConfig(FtpFile remoteurl)
      throws IOException, CloudFrontException {
    ensureConnected();

    WebsiteConfig c = null;

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;
        // Reads the website configuration; null for clients other than S3FileSystem2.
        String path = S3FileSystem2.extractBucketName(remoteurl.getName());

        if (path == null) {
          throw new CloudFrontException("Bucket name should not be null");
        }

        c = s3Client.getWebsiteConfig(path);
      } catch (CloudFrontException e) {
        log.error(e);
        throw e;
      } catch (IOException e) {
        log.error(e);
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    }

    return c;
  }

  public final void deleteBucket(FtpFile remoteurl)
      throws IOException, CloudFrontException {
    ensureConnected();

    if (client instanceof S3FileSystem2) {
      try {
        S3FileSystem2 s3Client = (S3FileSystem2) client;
        String path = S3FileSystem2.extractBucketName(remoteurl.getName());

        if (path == null) {
          throw new CloudFrontException("Bucket name should not be null");
        }

        // Only the bucket's website configuration is deleted, through deleteWebsiteConfig.
        s3Client.deleteWebsiteConfig(path);
      } catch (CloudFrontException e) {
        log.error(e);
        throw e;
      } catch (IOException e) {
        log.error(e);
        throw e;
      } finally {
        updateActivityTime(System.currentTimeMillis());
      }
    } else {
      return;
    }
  }

  public final StatusLine getRetryCountStatus() {
    // Gives the StatusLine that anti-idle pings record into and that getWorkingDirectory checks.
    return lastCommand;
  }
}
