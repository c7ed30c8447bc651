/*
 * Represents one entry on a remote FTP-style or object-storage site as a site, a path and a
 * numeric type code (0 unknown, 1 file, 2 directory, 3 link), together with listing details such
 * as user, group, permissions, size and modification date. Static factories build entries from a
 * URL, from a site and path, from a base entry plus a relative path, or from raw listing values.
 * Operations that touch the server take an FtpSession and pass the work to it, while FileCache
 * supplies and drops cached directory listings. walk drives a FileAction over a directory tree and
 * retries failed steps through waitAndRetry. Checked exceptions leave the methods undeclared
 * through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class FtpFile
extends RemoteFile
implements Serializable {
   private String user;
   private String group;
   private String comment;
   private String permissionText;
   private String rights;
   /**
    * Numeric permission bits from a listing; copyFrom, create and getParentFile carry this value
    * along with extraInfo.
    */
   private int permissions;
   /**
    * Free-form listing detail that travels with permissions through copyFrom, create and
    * getParentFile.
    */
   private String extraInfo;
   private Date modifiedDate;
   private String linkTarget;
   private String owner;

   static {
      new SimpleDateFormat("dd-MM-yyyy HH:mm");
   }

   @Override
   public final String getComment() {
      return this.comment;
   }

   public final void setPermissionText(String s) {
      this.permissionText = s;
   }

   public final String getPermissionText() {
      return this.permissionText;
   }

   public final void setRights(String s) {
      this.rights = s;
   }

   public final String getRights() {
      return this.rights;
   }

   @Override
   public final Date getModifiedDate() {
      return this.modifiedDate;
   }

   @Override
   public final String getLinkTarget() {
      return this.linkTarget;
   }

   @Override
   public final long getSize() {
      return this.size;
   }

   @Override
   public final String getUser() {
      return this.user;
   }

   public final String getGroup() {
      // Removes one leading space and stores the result, so that later calls return the trimmed
      // value without trimming again.
      if (this.group != null && this.group.startsWith(" ")) {
         this.group = this.group.substring(1);
      }
      return this.group;
   }

   public final void setComment(String comment) {
      this.comment = comment;
   }

   public final void markAsLink(boolean isLink) {
      // Passing false leaves the current type unchanged; it does not clear an existing link mark.
      if (isLink) {
         this.type = 3;
      }
   }

   public final void setGroup(String group) {
      this.group = group;
   }

   public final void setLinkTarget(String linkTarget) {
      this.linkTarget = linkTarget;
   }

   public final void setUser(String user) {
      this.user = user;
   }

   /** Owner of the entry: the user name in FTP/SFTP listings, the owner's display name on S3. */
   public final void setOwner(String owner) {
      this.owner = owner;
   }

   public final String getOwner() {
      return this.owner;
   }

   public final void setType(short type) {
      this.type = type;
   }

   public final short getType() {
      return this.type;
   }

   public final void setSize(long size) {
      this.size = size;
   }

   private FtpFile(Site site) {
      // Chaining to the no-argument constructor marks the type as unknown before the site is
      // stored. A null site is logged but still assigned.
      this();
      if (site == null) {
         log.error((Object)"#13 Site is null in FtpFilex's constructor!");
      }
      this.site = site;
   }

   protected FtpFile() {
      this.typeUnknown = true;
   }

   private FtpFile(Site site, String path) {
      this(site);
      this.site = site;
      this.path = path;
   }

   public static FtpFile fromUrl(String url) {
      FtpFile ftpFile = new FtpFile();
      ftpFile.setSite(new Site());
      // The site starts empty, and parseUrl fills it and the path from a URL with the given scheme
      // prefix; a failed parse yields null instead of a half-filled entry.
      return ftpFile.parseUrl(url, "ftp://") ? ftpFile : null;
   }

   public final void copyFrom(FtpFile other) {
      // Copies only type, permissions, extraInfo, size and date; path, site, user, group, comment
      // and link target stay as they are.
      this.type = other.type;
      this.permissions = other.permissions;
      this.extraInfo = other.extraInfo;
      this.size = other.size;
      this.modifiedDate = other.modifiedDate;
   }

   public static FtpFile resolve(FtpFile base, String relativePath) {
      FtpFile resolved = new FtpFile((Site)base.site);
      // Backslashes become forward slashes first, so a Windows-style path such as a\b is handled
      // as a/b.
      String normalized = relativePath.replace('\\', '/');
      if (EmailUtil.isAbsolute(normalized)) {
         // An absolute path ignores the base entirely and is only normalized.
         resolved.path = FtpFile.normalizePath(normalized, "/");
      } else {
         String combined = base.getPath();
         combined = FtpFile.combinePath(combined, normalized, '/');
         resolved.path = FtpFile.normalizePath(combined, "/");
      }
      // A normalization result of null falls back to the root, so the returned entry always has a
      // path.
      if (resolved.path == null) {
         resolved.path = "/";
      }
      return resolved;
   }

   public static FtpFile create(int permissions, short type, String extraInfo, String path, long size, Date modifiedDate) {
      // The entry has no site yet; setDirectory can attach one later and make a relative path
      // absolute.
      FtpFile ftpFile = new FtpFile();
      ftpFile.type = type;
      ftpFile.path = path;
      ftpFile.permissions = permissions;
      ftpFile.extraInfo = extraInfo;
      ftpFile.size = size;
      ftpFile.modifiedDate = modifiedDate;
      return ftpFile;
   }

   public final void setDirectory(FtpFile directory) {
      // The method acts only on an entry without a site; an entry that already has a site is left
      // unchanged.
      if (this.site != null) {
         return;
      }
      if (directory == null) {
         System.out.println("Null Directory");
         return;
      }
      this.setSite(directory.getSite());
      // A path that does not already start with the directory site's separator is treated as
      // relative and joined to the directory's path; this.path must be non-null here.
      if (!this.path.startsWith(directory.getSite().getSeparator())) {
         String combined = directory.getPath();
         combined = FtpFile.combinePath(combined, this.path, '/');
         this.path = combined;
      }
   }

   public static FtpFile fromSite(Site site, String path) {
      FtpFile ftpFile = new FtpFile(site);
      ftpFile.path = path;
      return ftpFile;
   }

   @Override
   public final RemoteFile getRoot() {
      // The root shares this entry's site, has the path "/" and is always typed as a directory.
      FtpFile ftpFile = new FtpFile((Site)this.site);
      ftpFile.path = "/";
      ftpFile.type = 2;
      return ftpFile;
   }

   @Override
   public final String getSeparator() {
      return "/";
   }

   @Override
   public final char getSeparatorChar() {
      return '/';
   }

   @Override
   public final RemoteFile getParentFile() {
      if (this.getPath() == null) {
         return null;
      }
      if (this.path.equals("/")) {
         return null;
      }
      // 47 is the character code of '/'. For "/a/b" the index is 2 and the parent is "/a"; for
      // "/a" the index is 0 and the parent is "/"; a path without any slash has no parent.
      int separatorIndex = this.path.lastIndexOf(47);
      if (separatorIndex < 0) {
         return null;
      }
      String parentPath = separatorIndex == 0 ? "/" : this.path.substring(0, separatorIndex);
      if (this.site == null) {
         Alerts.show((String)("******* Site is null in getParentFile, current path: " + this.path));
      }
      FtpFile parent = new FtpFile((Site)this.site, parentPath);
      // A parent is always typed as a directory and borrows this entry's permissions and extraInfo
      // instead of querying the server.
      parent.type = 2;
      parent.permissions = this.permissions;
      parent.extraInfo = this.extraInfo;
      return parent;
   }

   @Override
   public final boolean isFile() {
      return this.type == 1;
   }

   @Override
   public final boolean isDirectory() {
      return this.type == 2;
   }

   @Override
   public final boolean isLink() {
      return this.type == 3;
   }

   @Override
   public final boolean exists() {
      // Only the four known type codes count as existing; unknown (0) and any other value report
      // false.
      if (this.type == 0) {
         return false;
      }
      if (this.type == 2) {
         return true;
      }
      if (this.type == 1) {
         return true;
      }
      if (this.type == 3) {
         return true;
      }
      return false;
   }

   public final RemoteFile[] listFiles(boolean forceRefresh, boolean detailed, FtpSession session) {
      if (session == null) {
         throw new UnsupportedOperationException("Session is null.");
      }
      boolean isCurrentDirectory = true;
      // The flag tells the session whether this path is the directory it currently tracks, which
      // it may use when listing.
      if (!this.getPath().equals(session.getCurrentDirectory())) {
         isCurrentDirectory = false;
      }
      // The cache is skipped when a refresh is forced or the site is a Glacier site; otherwise a
      // cached listing is returned as an array and marked in the status log as a cached LIST.
      if (!forceRefresh && !((Site)this.getSite()).isGlacier()) {
         List cached = FileCache.getInstance().getListing(this);
         if (cached != null) {
            if (session.getStatusLog() != null) {
               session.getStatusLog().add("---> LIST (cached)");
            }
            log.debug((Object)("Get Cached info in getDirectoryListing for directory " + this.getPath()));
            return (RemoteFile[])cached.toArray(new RemoteFile[0]);
         }
      }
      RemoteFile[] files = session.listFiles(this, isCurrentDirectory);
      return files;
   }

   @Override
   public final boolean rename(RemoteFile newFile, FtpSession session) {
      if (newFile == null) {
         log.error((Object)"New file name is null");
         return false;
      }
      if (!(newFile instanceof FtpFile)) {
         log.error((Object)"New file name is not FtpFilex!");
         return false;
      }
      boolean success = true;
      FtpFile target = (FtpFile)newFile;
      try {
         if (((Site)this.getSite()).isObjectStorage()) {
            String targetPath;
            String sourcePath;
            if (this.isDirectory()) {
               sourcePath = this.getPath();
               targetPath = target.getPath();
               // On object storage a directory is a key prefix, so both paths get a trailing
               // separator and the whole prefix is renamed, e.g. "/bucket/a" to "/bucket/b"
               // becomes "/bucket/a/" to "/bucket/b/".
               if (!sourcePath.endsWith(this.site.getSeparator())) {
                  sourcePath = sourcePath + this.site.getSeparator();
               }
               if (!targetPath.endsWith(this.site.getSeparator())) {
                  targetPath = targetPath + this.site.getSeparator();
               }
               session.renameFile(sourcePath, targetPath);
            } else {
               sourcePath = this.getPath();
               targetPath = target.getPath();
               session.renameFile(sourcePath, targetPath);
            }
         } else {
            String source;
            RemoteFile targetParent;
            RemoteFile sourceParent;
            boolean sameParent;
            sourceParent = this.getParentFile();
            targetParent = target.getParentFile();
            // Two entries without parents count as siblings. If only the source has no parent, the
            // paths differ; if only the target has none, equals decides.
            if (sourceParent == null && targetParent == null) {
               sameParent = true;
            } else if (sourceParent == null) {
               sameParent = false;
            } else {
               sameParent = sourceParent.equals(targetParent);
            }
            if (sameParent) {
               // Same folder: a rename by plain names is enough
               source = this.getName();
               String targetName = target.getName();
               session.renameFile(source, targetName);
            } else {
               // Across folders the session receives full paths so the entry can move between
               // directories.
               source = this.getPath();
               String targetFullPath = target.getPath();
               session.renameFile(source, targetFullPath);
            }
         }
      }
      catch (IOException e) {
         // Server or I/O failures are logged and reported as false rather than thrown.
         log.error(e);
         success = false;
      }
      catch (CloudFrontException e) {
         log.error((Throwable)e);
         success = false;
      }
      return success;
   }

   @Override
   public final String getUrl(boolean includeLogin, boolean escape) {
      // The URL is the site's base URL built with the fixed flags false and true, followed by the
      // path when there is one.
      String url = ((Site)this.site).buildUrl(false, true);
      if (this.path != null) {
         url = url + this.path;
      }
      return url;
   }

   @Override
   public final void walk(FileAction fileAction, int depth, ActionContext context) {
      try {
         // notifySuccess is called on each step of the walk; it marks progress on the context.
         context.notifySuccess((RemoteFile)this);
         boolean processed = false;
         // Actions that need a connection run on this entry before its children (pre-order); other
         // actions run after the children, in the block near the end.
         if (fileAction.requiresConnection()) {
            boolean done = false;
            int attempt = 0;
            while (!done) {
               try {
                  fileAction.run(this, context);
                  done = true;
                  processed = true;
               }
               catch (CloudFrontException e) {
                  done = true;
                  processed = true; // the server refused: reported, not retried below as a lost connection
                  log.error((Object)e.getMessage(), (Throwable)e);
                  context.notifyFailure((RemoteFile)this, e);
               }
               catch (IOException e) {
                  log.error((Object)e.getMessage(), (Throwable)e);
                  context.notifyFailure((RemoteFile)this, e);
                  this.waitAndRetry(e.getMessage(), attempt, context);
               }
               ++attempt;
            }
         }
         // depth counts levels from the starting call. With a starting depth of 0 and getOrder()
         // of 2, the top entry's children are walked at depth 1, and their children are not
         // entered because 2 is not below 2.
         if (++depth < fileAction.getOrder() && this.isDirectory()) {
            int index;
            List cached = null;
            // Cached listings are used only for interruptible actions; otherwise the directory is
            // entered and listed over the session.
            if (fileAction.isInterruptible()) {
               cached = FileCache.getInstance().getListing(this);
            }
            if (cached != null) {
               for (index = 0; index < cached.size(); ++index) {
                  FtpFile child = (FtpFile)cached.get(index);
                  // The context stack, when present, holds the chain of entries being walked: each
                  // child is pushed before its walk and popped after it.
                  if (context.contextStack != null) {
                     context.contextStack.push(child);
                  }
                  child.walk(fileAction, depth, context);
                  if (context.contextStack == null) continue;
                  context.contextStack.pop();
               }
            } else {
               boolean listed = false;
               // Any failure while entering, listing or walking the children restarts this whole
               // block with a higher attempt count. User cancellation is rethrown and ends the
               // walk.
               for (int attempt = 0; !listed; ++attempt) {
                  try {
                     context.notifySuccess((RemoteFile)this);
                     if (context.currentFolder == null) {
                        throw new CloudFrontException("Session is null");
                     }
                     String directoryPath = this.getPath();
                     // The listing needs the session to be in this directory, so a failed change
                     // is turned into an exception and goes through the retry path.
                     if (!this.changeDirectory(directoryPath, context.currentFolder)) {
                        throw new CloudFrontException("Failed to change to directory " + this.getPath());
                     }
                     RemoteFile[] children = this.listFiles(false, true, context.currentFolder);
                     if (children == null) {
                        throw new CloudFrontException("Failed to retrieve directory " + this.getPath());
                     }
                     for (int i = 0; i < children.length; ++i) {
                        RemoteFile child = children[i];
                        if (context.contextStack != null) {
                           context.contextStack.push(child);
                        }
                        child.walk(fileAction, depth, context);
                        if (context.contextStack == null) continue;
                        context.contextStack.pop();
                     }
                     listed = true;
                     continue;
                  }
                  catch (UserCanceledException e) {
                     throw e;
                  }
                  catch (Exception e) {
                     log.error((Object)e.getMessage(), (Throwable)e);
                     context.notifyFailure((RemoteFile)this, e);
                     this.waitAndRetry(e.getMessage(), attempt, context);
                  }
               }
            }
         }
         // Queueable actions drop this entry's cached listing after the children have been
         // handled.
         if (fileAction.isQueueable()) {
            FileCache.getInstance().remove((RemoteFile)this);
         }
         // This is the post-order run for actions that did not need a connection. Any exception
         // except cancellation is retried here.
         if (!processed) {
            boolean done = false;
            for (int attempt = 0; !done; ++attempt) {
               try {
                  context.notifySuccess((RemoteFile)this);
                  fileAction.run(this, context);
                  done = true;
               }
               catch (UserCanceledException e) {
                  throw e;
               }
               catch (Exception e) {
                  context.notifyFailure((RemoteFile)this, e);
                  this.waitAndRetry(e.getMessage(), attempt, context);
               }
            }
         }
      }
      catch (Throwable thrown) {
         // Checked exceptions leave undeclared through sneakyThrow instead of being wrapped.
         throw FtpFile.sneakyThrow(thrown);
      }
   }

   public final void waitAndRetry(String message, int attempt, ActionContext context) {
      try {
         try {
            Site site = (Site)this.getSite();
            // Without a site there is no retry limit or delay, so the caller retries at once.
            if (site == null) {
               return;
            }
            // The site's effective thread limit also serves as the retry cap. With a limit of 3,
            // attempts 0 to 2 wait and attempt 3 throws UserCanceledException, which stops the
            // callers' retry loops.
            if (attempt >= site.getEffectiveThreadLimit()) {
               throw new UserCanceledException("Retry count exceeded");
            }
            if (context.currentFolder != null && context.currentFolder.getStatusLog() != null) {
               context.currentFolder.getStatusLog().error(message);
               context.currentFolder.getStatusLog().status("Reconnect in " + GlobalOptions.getInstance().getRetryDelay() + " seconds");
            }
            int seconds = 0;
            // The delay is spent in one-second waits on this entry's monitor, notifying the
            // context each second. For example, a retry delay of 5 gives five waits.
            while (seconds < GlobalOptions.getInstance().getRetryDelay()) {
               context.notifySuccess((RemoteFile)this);
               FtpFile ftpFile = this;
               synchronized (ftpFile) {
                  this.wait(1000L);
                  ++seconds;
                  continue;
               }
            }
            context.notifySuccess((RemoteFile)this);
         }
         catch (InterruptedException e) {
            return;
         }
      }
      catch (Throwable thrown) {
         throw FtpFile.sneakyThrow(thrown);
      }
   }

   @Override
   public final boolean isReadOnly() {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @Override
   public final boolean delete(FtpSession session) {
      try {
         if (session == null) {
            log.error((Object)"Session is null!");
            return false;
         }
         // Deletion goes ahead only on a session that reports itself locked; otherwise it is
         // treated as a user cancellation.
         if (!session.isLocked()) {
            throw new UserCanceledException("Delete canceled");
         }
         try {
            session.deleteEntry(this);
         }
         catch (IOException e) {
            log.error(e.getMessage());
            return false;
         }
         catch (CloudFrontException e) {
            log.error(e.getMessage());
            return false;
         }
         return true;
      }
      catch (Throwable thrown) {
         throw FtpFile.sneakyThrow(thrown);
      }
   }

   @Override
   public final boolean removeEntry(SiteSettings siteSettings, FtpSession session) {
      if (session == null) {
         throw new UnsupportedOperationException("Session is null.");
      }
      FtpFile parent = (FtpFile)this.getParentFile();
      // When the session cannot enter the parent, removeEntry is first applied to the parent,
      // which recurses up toward the root. After that, entering the parent is tried once more.
      if (parent != null && !parent.changeDirectory(parent.getPath(), session)) {
         parent.removeEntry(siteSettings, session);
         if (!parent.changeDirectory(parent.getPath(), session)) {
            return false;
         }
      }
      if (session != null) {
         // The result of fetchDirectory for this entry and the site settings is the method's
         // result.
         return session.fetchDirectory(this, siteSettings);
      }
      log.error((Object)"Session is null!");
      return false;
   }

   @Override
   public final boolean setModifiedDate(Date date) {
      this.modifiedDate = date;
      return true;
   }

   @Override
   public final int hashCode() {
      // The hash depends only on the path, so entries with equal paths on different sites share a
      // hash. An entry without a path cannot be hashed.
      String fullPath = this.getPath();
      if (fullPath == null) {
         throw new NullPathException();
      }
      return fullPath.hashCode();
   }

   @Override
   public final boolean canRead() {
      return true;
   }

   @Override
   public final boolean canWrite() {
      return true;
   }

   /** The server's own listing lines of this folder (LIST output, raw), through a session of its site. */
   @Override
   public final String[] getRawListing() {
      // A null session means none could be opened, and the result is then null rather than an
      // empty listing.
      FtpSession session = FtpSession.openSession(this, null);
      if (session == null) {
         return null;
      }
      try {
         String text = session.getListingText(this.getPath());
         // Empty text is checked first because splitting "" would give one empty line. CRLF and LF
         // line endings are both accepted.
         return text.length() == 0 ? new String[0] : text.split("\\r?\\n");
      }
      catch (Exception e) {
         throw FtpFile.sneakyThrow(e);
      }
      finally {
         // The session is unlocked on every path after a session was obtained, including failures.
         session.unlock();
      }
   }

   public final boolean changeDirectory(String directory, FtpSession session) {
      if (session == null) {
         throw new UnsupportedOperationException("Session is null.");
      }
      try {
         // An absolute target equal to the session's tracked directory needs no command.
         if (directory.startsWith(this.getSite().getSeparator()) && directory.equals(session.getCurrentDirectory())) {
            return true;
         }
         boolean changed = session.sendCommand(directory);
         if (changed) {
            // The tracked directory is updated only after a successful change. An absolute path
            // replaces it, and a relative one is appended, e.g. current "/a" and directory "b"
            // become "/a/b".
            if (directory.startsWith(this.getSite().getSeparator())) {
               session.setCurrentDirectory(directory);
            } else {
               session.setCurrentDirectory(session.getCurrentDirectory() + this.getSite().getSeparator() + directory);
            }
         }
         return changed;
      }
      catch (IOException e) {
         // I/O failures are logged as warnings and reported as a failed change.
         log.warn((Object)e);
         return false;
      }
   }

   /**
    * Resolves an unknown type (0): on object storage a key is taken as a directory
    * when the key with a trailing slash exists.
    */
   public final void refreshType(FtpSession ses) {
      try {
         // Only an unknown type is resolved; known types are never queried again.
         if (this.type != 0) {
            return;
         }
         if (ses == null) {
            throw new UnsupportedOperationException("Session is null.");
         }
         if (((Site)this.getSite()).isObjectStorage()) {
            FileEntry fi;
            String bucket = BaseFileSystem.getBucketName(this.getPath());
            String key = BaseFileSystem.getObjectKey(this.getPath());
            // Every object-storage path must name a bucket.
            if (bucket == null) {
               throw new CloudFrontException("Bucket name is null in path " + this.getPath());
            }
            if (key != null) {
               ObjectMetadata metadata;
               try {
                  // Only the key with a trailing slash is checked, so a plain file key leaves the
                  // type unknown. Failures of this lookup are logged and rethrown.
                  metadata = ses.getObjectMetadata(this.getPath() + "/");
               }
               catch (IOException x) {
                  log.error(x.getMessage());
                  throw x;
               }
               catch (CloudFrontException x) {
                  log.error(x.getMessage());
                  throw x;
               }
               if (metadata != null) {
                  this.type = 2;
               }
               return;
            }
            // A path that is only a bucket counts as a directory when the session returns
            // information for it.
            if ((fi = ses.getBucketInfo(this.getPath())) != null) {
               this.type = 2;
            }
         } else {
            // Other sites ask the session for the type code directly.
            this.type = ses.getPathType(this.getPath());
         }
      }
      catch (Throwable thrown) {
         throw FtpFile.sneakyThrow(thrown);
      }
   }

   /**
    * Resolves an unknown type (0): on object storage the key itself marks a file,
    * the key with a trailing slash a directory.
    */
   public final void detectType(FtpSession ses) {
      try {
         if (this.type != 0) {
            return;
         }
         if (ses == null) {
            throw new UnsupportedOperationException("Session is null.");
         }
         if (((Site)this.getSite()).isObjectStorage()) {
            ObjectMetadata metadata;
            FileEntry fi;
            String bucket = BaseFileSystem.getBucketName(this.getPath());
            String key = BaseFileSystem.getObjectKey(this.getPath());
            if (bucket == null) {
               throw new CloudFrontException("Bucket name is null in path " + this.getPath());
            }
            if (key != null) {
               metadata = null;
               try {
                  // Failures of the plain-key lookup are only logged, so the directory form is
                  // still tried.
                  metadata = ses.getObjectMetadata(this.getPath());
               }
               catch (Exception x) {
                  log.error(x.getMessage());
               }
               if (metadata == null) {
                  try {
                     metadata = ses.getObjectMetadata(this.getPath() + "/");
                  }
                  catch (IOException x) {
                     log.error(x.getMessage());
                     throw x;
                  }
                  catch (CloudFrontException x) {
                     log.error(x.getMessage());
                     throw x;
                  }
                  // If neither form exists, the type stays unknown (0).
                  if (metadata != null) {
                     this.type = 2;
                  }
               } else {
                  this.type = 1;
               }
               return;
            }
            if ((fi = ses.getBucketInfo(this.getPath())) != null) {
               this.type = 2;
            }
         } else {
            this.type = ses.getPathType(this.getPath());
         }
      }
      catch (Throwable thrown) {
         throw FtpFile.sneakyThrow(thrown);
      }
   }

   /** Rethrows any throwable, checked or not, without declaring it. */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the throwable leaves unchanged. Callers write throw
      // sneakyThrow(...) so the compiler sees that path end.
      throw (T)thrown;
   }
}
