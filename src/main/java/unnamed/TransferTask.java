/*
 * Models one queued transfer item: its source and target files, a type code, a state, a retry
 * count, byte counters and timing. It also holds optional extras (temporary file, schedule, byte
 * range, omd text) in a QueueEntry that is created only when first needed. getTransferKind turns
 * the type, or which side is remote, into a kind code that most behaviour branches on: describe
 * and describeState build display text, toRowData builds a log row, tick counts attempts and marks
 * failure, and throttle enforces speed limits. createTask parses a comma-separated key=value
 * option string into a task of the matching subclass, and toOptionString writes those keys back.
 * tryLock, unlock and throttle all synchronize on the task itself.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.security.EncryptionUtil;

import resources.bundle.StringUtil;

public class TransferTask {
   static Log log = LogFactory.getLog(TransferTask.class);
   /**
    * Shared by getColumnNames and toRowData, so the header row and the data rows are formatted the
    * same way.
    */
   public static RowFormatter rowFormatter = new RowFormatter();
   private RemoteFile source;
   private RemoteFile target;
   /**
    * Starts at 2, which describeState shows as queuing, or as a scheduled start time when a
    * schedule is attached.
    */
   private short state = 2;
   private int attempts;
   /**
    * This starting value is below -2, so describeThread reports it as the unknown thread until
    * setThreadId assigns a real one.
    */
   private short threadId = -32768;
   /**
    * Bytes already present before this session; setBytesDoneFromOffset adds it into bytesDone and
    * getSpeed subtracts it again.
    */
   private long offset;
   private long bytesDone;
   private long lastBytes;
   /**
    * Returned as-is by getProgress when there is no source file and the type is not 12.
    */
   private double sizeHint;
   /**
    * Zero means not started, and getSpeed then reports -1. lastUpdate is refreshed by throttle.
    */
   private long startTime;
   private long lastUpdate;
   private String errorMessage = "";
   private String targetName = "";
   private String localName = "";
   private String remoteName = "";
   private String metadata = "";
   private String sourceName = "";
   private int queuePosition = -1;
   /**
    * Bytes counted in the current one-second throttle window that begins at checkpointTime.
    * setLastBytes feeds it, and throttle resets it.
    */
   private long checkpointBytes;
   private long checkpointTime;
   private short overwriteMode;
   /**
    * Stays null until a setter stores a non-null extra; every extra getter returns null while it
    * is absent.
    */
   private QueueEntry extra;
   /**
    * Set by createTaskOfType or by the "et" option. getTransferKind maps it to a kind code.
    */
   private short type;
   private Cancelable sourceLimiter;
   private Cancelable targetLimiter;
   /**
    * Links this item to other items through the item store. findLinkedTask, tick, getSourceSize
    * and isQueueFree look it up there.
    */
   private Integer taskId;
   /**
    * Guarded by this object's monitor through tryLock and unlock.
    */
   private boolean locked;
   private boolean keepTemp;

   public final void setType(short type) {
      this.type = type;
   }

   public final short getType() {
      return this.type;
   }

   /**
    * A null argument clears only the slot and never creates the extras holder. A non-null file
    * forces the holder into existence.
    */
   public final void setTempFile(RemoteFile file) {
      if(file == null) {
         if(this.extra != null) {
            this.extra.info = null;
         }
      } else {
         this.ensureExtra().info = file;
      }

   }

   public final RemoteFile getTempFile() {
      return this.extra == null?null:this.extra.info;
   }

   /**
    * Tries the configured temp folder and falls back to the default temp dir when none is set. If
    * File.createTempFile throws, it uses the source path plus ".tmp" instead, for example
    * "/data/a.bin" gives "/data/a.bin.tmp", which needs a non-null source. Returns null when both
    * attempts fail. The file is remembered as the temp file only when creation succeeded.
    */
   public final RemoteFile createTempFile() {
      RemoteFile tempFile = null;
      String suffix = ".tmp";

      try {
         String folder = null;
         if((folder = GlobalOptions.getInstance().getTempFileFolder()) == null) {
            GlobalOptions.getInstance();
            folder = GlobalOptions.getDefaultTempDir();
         }

         tempFile = RemoteFile.fromFile(File.createTempFile("filemover", suffix, new File(folder)));
      } catch (Exception e) {
         log.error("Failed to create file in tmp folder, try to use the same folder. " + e.getMessage());
         tempFile = RemoteFile.fromPath(this.source.getPath() + suffix);
         boolean created = false;

         try {
            created = tempFile.createNewFile();
         } catch (IOException ioe) {
            log.error(ioe);
         }

         // createNewFile returns false when the file already exists, so an existing file at that
         // path is not adopted and the result is null.
         if(!created) {
            tempFile = null;
         }
      }

      if(tempFile != null) {
         this.setTempFile(tempFile);
      }

      return tempFile;
   }

   /**
    * True only when the remote side's Site requires SSL, or is a cloud site with session resume.
    * Kind 1 checks the target site. Kind 0 checks the source site, but returns false when a
    * restore range is set or when this is a JobQuery with retryFlag. Every other kind returns
    * false. When true, getSourceFile and getTargetFile both resolve to the temp file.
    */
   public final boolean isSiteBased() {
      short kind = this.getTransferKind();
      Site site;
      if(kind == 1) {
         if((site = (Site)this.target.getSite()) != null && (site.isSslRequired() || site.isCloud() && site.isUseSessionResume())) {
            return true;
         }
      } else if(kind == 0) {
         if(this.getRestoreInfo() != null) {
            return false;
         }

         if((site = (Site)this.source.getSite()) != null) {
            if(this instanceof JobQuery && ((JobQuery)this).retryFlag) {
               return false;
            }

            if(site.isSslRequired() || site.isCloud() && site.isUseSessionResume()) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Builds a cipher only for paths ending in ".aes", case-insensitively, using the site's
    * secondary password and Site's algorithm and format version. If construction throws, the error
    * is logged and the result carries a null cipher, the same as for any other path.
    */
   public static DownloadResult createCipher(Site site, String path) {
      if(path.toLowerCase().endsWith(".aes")) {
         try {
            EncryptionUtil cipher = new EncryptionUtil(site.getSecondaryPassword(), Site.getCipherAlgorithm(), Site.getFormatVersion());
            return new DownloadResult(false, cipher);
         } catch (Exception e) {
            log.error(e, e);
         }
      }

      return new DownloadResult(false, (EncryptionUtil)null);
   }

   /**
    * Acts only when isSiteBased holds, and reads the source site. A cloud site accepts a result
    * that is plain or already has a cipher. A non-cloud site with an ".aes" source path and an
    * existing cipher gets a fresh cipher and returns true, even when building it throws and the
    * old cipher is kept.
    */
   public final boolean applyCipher(DownloadResult result) {
      if(this.isSiteBased()) {
         Site site = (Site)this.source.getSite();
         if(site.isCloud()) {
            if(result.isPlain() || result.getCipher() != null) {
               return true;
            }
         } else if(result.getCipher() != null && this.source.getPath().toLowerCase().endsWith(".aes")) {
            try {
               result.setCipher(new EncryptionUtil(site.getSecondaryPassword(), Site.getCipherAlgorithm(), Site.getFormatVersion()));
            } catch (Exception e) {
               log.error(e, e);
            }

            return true;
         }
      }

      return false;
   }

   /**
    * Site-based items stage their data through the temp file, so this and getTargetFile return the
    * same object in that case.
    */
   public final RemoteFile getSourceFile() {
      return this.isSiteBased()?this.getTempFile():this.source;
   }

   public final RemoteFile getTargetFile() {
      return this.isSiteBased()?this.getTempFile():this.target;
   }

   public final Integer getTaskId() {
      return this.taskId;
   }

   public final void setTaskId(Integer taskId) {
      this.taskId = taskId;
   }

   /**
    * Returns null when no task id is set. Otherwise it reads the store's tasksById map, which can
    * also yield null for an unknown id.
    */
   public final ReferenceTask findLinkedTask(QueueTableModel3 model) {
      return this.taskId == null?null:(ReferenceTask)model.getItemStore().tasksById.get(this.taskId);
   }

   private QueueEntry ensureExtra() {
      if(this.extra == null) {
         this.extra = new QueueEntry();
      }

      return this.extra;
   }

   /**
    * The schedule is kept in the QueueEntry's source slot. A null argument clears that slot
    * without allocating the holder.
    */
   public final void setSegment(RepeatSchedule schedule) {
      if(schedule == null) {
         if(this.extra != null) {
            this.extra.source = null;
         }
      } else {
         this.ensureExtra().source = schedule;
      }

   }

   public final RepeatSchedule getSegment() {
      return this.extra == null?null:this.extra.source;
   }

   /**
    * Kept in the QueueEntry's handler slot. A non-null range makes isSiteBased false for kind 0
    * and replaces the content length in getSourceSize.
    */
   public final void setRestoreInfo(RangeSpec range) {
      if(range == null) {
         if(this.extra != null) {
            this.extra.handler = null;
         }
      } else {
         this.ensureExtra().handler = range;
      }

   }

   public final RangeSpec getRestoreInfo() {
      return this.extra == null?null:this.extra.handler;
   }

   public final void setOmd(String omd) {
      if(omd == null) {
         if(this.extra != null) {
            this.extra.location = null;
         }
      } else {
         this.ensureExtra().location = omd;
      }

   }

   public final String getOmd() {
      return this.extra == null?null:this.extra.location;
   }

   public final boolean isUpload() {
      return this.type == 1;
   }

   /**
    * Type codes 3, 4, 5 and 6 count as copy operations here.
    */
   public final boolean isCopyOp() {
      return this.type == 3 || this.type == 4 || this.type == 6 || this.type == 5;
   }

   public final boolean isLocalCopy() {
      return this.type == 2;
   }

   public final void setLocalName(String localName) {
      this.localName = localName;
   }

   public final String getLocalName() {
      return this.localName;
   }

   public final void setQueuePosition(int queuePosition) {
      this.queuePosition = queuePosition;
   }

   public final int getAttempts() {
      return this.attempts;
   }

   public final void setMetadata(String metadata) {
      this.metadata = metadata;
   }

   public final String getMetadata() {
      return this.metadata;
   }

   public final void setSourceName(String sourceName) {
      this.sourceName = sourceName;
   }

   public final String getSourceName() {
      return this.sourceName;
   }

   public final void setRemoteName(String remoteName) {
      this.remoteName = remoteName;
   }

   public final String getRemoteName() {
      return this.remoteName;
   }

   public final void setTargetName(String targetName) {
      this.targetName = targetName;
   }

   public final String getTargetName() {
      return this.targetName;
   }

   public final void setOverwriteMode(short overwriteMode) {
      this.overwriteMode = overwriteMode;
   }

   public final short getOverwriteMode() {
      return this.overwriteMode;
   }

   /**
    * Non-negative ids are shown 1-based: thread 0 is displayed as the translated word plus " 1".
    * -1 and -2 use their own bundle keys. Any other negative value, including the initial
    * threadId, maps to the unknown key. The bundle is loaded again on every call.
    */
   public static String describeThread(int thread) {
      String text = "";
      if(thread >= 0) {
         text = text + StringUtil.tran("thread") + " " + (thread + 1);
      } else if(thread == -1) {
         text = text + ResourceBundle.getBundle("resources/bundle/strings").getString("local_transfer_thread");
      } else if(thread == -2) {
         text = text + ResourceBundle.getBundle("resources/bundle/strings").getString("assistent_transfer_thread");
      } else {
         text = text + ResourceBundle.getBundle("resources/bundle/strings").getString("unknown_transfer_thread");
      }

      return text;
   }

   /**
    * State 1 names the processing thread. State 2 shows the schedule's start time, formatted with
    * the global date format, when a schedule exists, and otherwise the queuing text. State 4 is
    * failed. State 3 and any other value give an empty string.
    */
   public final String describeState() {
      switch(this.state) {
      case 1:
         return StringUtil.tran("Processing by") + " " + describeThread(this.threadId);
      case 2:
         return this.getSegment() != null?StringUtil.tran("Start on") + " " + GlobalOptions.getInstance().getDateTimeFormat().format(new Date(this.getSegment().startTime)):StringUtil.tran("Queuing");
      case 3:
      default:
         return "";
      case 4:
         return StringUtil.tran("Failed");
      }
   }

   public final void setErrorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
   }

   public final String getErrorMessage() {
      return this.errorMessage;
   }

   public final int getQueuePosition() {
      return this.queuePosition;
   }

   /**
    * Attempts are incremented before the check, so with an effective thread limit of 3 the calls
    * raise attempts to 1, 2 and then 3, and 3 >= 3 sets state 4. Kinds 0 and 3 record a login time
    * on the sites they check, and kind 1 does so unless the type is 12. Kind 3 checks both sites.
    * Type 12 records no login time and checks the target site of the linked task's source task.
    * Other kinds only count the attempt.
    */
   public final void tick(int thread) {
      ++this.attempts;
      long now = System.currentTimeMillis();
      switch(this.getTransferKind()) {
      case 0:
         Site sourceSite;
         (sourceSite = (Site)this.source.getSite()).addLoginTime(now);
         if(this.attempts >= sourceSite.getEffectiveThreadLimit()) {
            this.state = 4;
         }
         break;
      case 1:
         if(this.type != 12) {
            Site targetSite;
            (targetSite = (Site)this.target.getSite()).addLoginTime(now);
            if(this.attempts >= targetSite.getEffectiveThreadLimit()) {
               this.state = 4;
               return;
            }
            break;
         }

         ReferenceTask reference;
         if((reference = AppContext.getInstance().getQueueModel().getItemStore().findTask(this.taskId)) != null && reference.sourceTask != null) {
            Site linkedSite;
            if((linkedSite = (Site)reference.sourceTask.target.getSite()) != null && this.attempts >= linkedSite.getEffectiveThreadLimit()) {
               this.state = 4;
            }
         }

         return;
      case 3:
         Site targetSite;
         (targetSite = (Site)this.target.getSite()).addLoginTime(now);
         if(this.attempts >= targetSite.getEffectiveThreadLimit()) {
            this.state = 4;
         }

         Site sourceSite2;
         (sourceSite2 = (Site)this.source.getSite()).addLoginTime(now);
         if(this.attempts >= sourceSite2.getEffectiveThreadLimit()) {
            this.state = 4;
         }
      case 2:
      }

   }

   public final void resetAttempts() {
      this.attempts = 0;
   }

   /** Clears the failure of the item: its attempts and error texts. */
   public final void resetError() {
      // State, byte counters and the temp file are left unchanged, so only the counters and texts
      // listed here are reset.
      this.attempts = 0;
      this.errorMessage = "";
      this.remoteName = "";
      this.localName = "";
      this.sourceName = "";
      this.metadata = "";
      this.targetName = "";
   }

   public final boolean isLocked() {
      return this.locked;
   }

   /**
    * Gives bytes per second for this session only. For example, offset 1000, bytesDone 6000 and
    * 2000 ms between startTime and lastUpdate give 5000 / 2000 * 1000 = 2500.
    */
   public final double getSpeed() {
      if(this.startTime == 0L) {
         return -1.0D;
      }

      long elapsed = this.lastUpdate - this.startTime;
      if(elapsed == 0L) {
         return 0.0D;
      }

      return (double)(this.bytesDone - this.offset) / (double)elapsed * 1000.0D;
   }

   public final void setThreadId(short threadId) {
      this.threadId = threadId;
   }

   public final short getThreadId() {
      return this.threadId;
   }

   /**
    * Eight headers in the same column order that toRowData fills.
    */
   public static String getColumnNames() {
      String[] columns;
      (columns = new String[8])[0] = "Direction";
      columns[1] = "Timestamp";
      columns[2] = "Source Site";
      columns[3] = "Source Path";
      columns[4] = "Target Site";
      columns[5] = "Target Path";
      columns[6] = "File Length";
      columns[7] = "Metadata";
      return rowFormatter.formatRow(columns);
   }

   /**
    * Column 0 holds a direction letter followed by the site type code of each remote side, with
    * '?' where that side's site is not a Site. Kind 0 uses 'v', 1 uses '^', 2 uses 'l', 3 uses 'r'
    * for type 8 and 'x' otherwise, and 4 uses 's'. For example, kind 3 with type 8 and two Site
    * objects yields "r" plus two codes. Any other kind leaves column 0 empty, which makes the
    * method return null. Exceptions are logged and also give null.
    */
   public final String toRowData(TransferMonitor monitor) {
      String[] row = new String[8];
      row[0] = "";
      row[1] = "";
      row[2] = "";
      row[3] = "";
      row[4] = "";
      row[5] = "";
      row[6] = "";
      row[7] = "";

      try {
         // Column 1 is the time the row is built, not the time of the transfer.
         row[1] = DateParser.format(new Date());
         switch(this.getTransferKind()) {
         case 0:
            row[0] = row[0] + "v";
            if(this.source != null && this.source.getSite() != null && this.source.getSite() instanceof Site) {
               Site site = (Site)this.source.getSite();
               row[0] = row[0] + site.getTypeCode();
            } else {
               row[0] = row[0] + "?";
            }

            if(this.source != null && this.source.getSite() != null) {
               row[2] = this.source.getSite().getDisplayName();
            }

            if(this.source != null) {
               row[3] = this.source.getPath();
            }

            row[4] = "";
            if(this.target != null) {
               row[5] = this.target.getPath();
               row[6] = Long.toString(this.target.getSize());
            }
            break;
         case 1:
            // Type 12 items produce no row.
            if(this.type == 12) {
               return null;
            }

            row[0] = row[0] + "^";
            if(this.target != null && this.target.getSite() != null && this.target.getSite() instanceof Site) {
               Site site = (Site)this.target.getSite();
               row[0] = row[0] + site.getTypeCode();
               // Progress text goes in the metadata column only when the target site is a Site.
               row[7] = row[7] + TransferFactory.formatProgress(this, monitor);
            } else {
               row[0] = row[0] + "?";
            }

            row[2] = "";
            row[3] = this.source.getPath();
            if(this.target != null && this.target.getSite() != null) {
               row[4] = this.target.getSite().getDisplayName();
            }

            if(this.target != null) {
               row[5] = this.target.getPath();
               row[6] = Long.toString(this.target.getSize());
            }
            break;
         case 2:
            row[0] = row[0] + "l";
            if(this.source != null) {
               row[3] = this.source.getPath();
            }

            if(this.target != null) {
               row[5] = this.target.getPath();
               row[6] = Long.toString(this.target.getSize());
            }
            break;
         case 3:
            if(this.type == 8) {
               row[0] = row[0] + "r";
            } else {
               row[0] = row[0] + "x";
            }

            if(this.source != null && this.source.getSite() != null && this.source.getSite() instanceof Site) {
               Site sourceSite = (Site)this.source.getSite();
               row[0] = row[0] + sourceSite.getTypeCode();
            } else {
               row[0] = row[0] + "?";
            }

            if(this.target != null && this.target.getSite() != null && this.target.getSite() instanceof Site) {
               Site targetSite = (Site)this.target.getSite();
               row[0] = row[0] + targetSite.getTypeCode();
               row[7] = row[7] + TransferFactory.formatProgress(this, monitor);
            } else {
               row[0] = row[0] + "?";
            }

            if(this.source != null && this.source.getSite() != null) {
               row[2] = this.source.getSite().getDisplayName();
            }

            if(this.source != null) {
               row[3] = this.source.getPath();
            }

            if(this.target != null && this.target.getSite() != null) {
               row[4] = this.target.getSite().getDisplayName();
            }

            if(this.target != null) {
               row[5] = this.target.getPath();
               row[6] = Long.toString(this.target.getSize());
            }
            break;
         case 4:
            row[0] = row[0] + "s";
            if(this.source != null && this.source.getSite() != null && this.source.getSite() instanceof Site) {
               row[2] = this.source.getSite().getDisplayName();
            }

            if(this.source != null) {
               row[3] = this.source.getPath();
            }

            if(this.target != null && this.target.getSite() != null && this.target.getSite() instanceof Site) {
               row[4] = this.target.getSite().getDisplayName();
            }

            if(this.target != null) {
               row[5] = this.target.getPath();
            }
         // Kind 4 falls through to the empty cases, so its row has no file length column.
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         default:
         }

         // An empty direction means no case handled this kind, so no row is produced.
         return row[0].equals("")?null:rowFormatter.formatRow(row);
      } catch (Exception e) {
         log.error(e.getMessage(), e);
         return null;
      }
   }

   /**
    * Never blocks: it returns false at once when the item is already locked. When checkQueue is
    * set and a task id exists, it also refuses while the queue model still contains that id,
    * except for a type 2 item whose source is a directory.
    */
   public final synchronized boolean tryLock(boolean checkQueue) {
      if(this.locked) {
         log.debug("Already locked on queue item.");
         return false;
      } else {
         if(checkQueue && this.taskId != null && !this.isQueueFree()) {
            return false;
         } else {
            this.locked = true;
            return true;
         }
      }
   }

   /**
    * Clears the flag unconditionally, without checking which caller took the lock.
    */
   public final synchronized void unlock() {
      this.locked = false;
      this.locked = false;
   }

   private synchronized boolean isQueueFree() {
      if(this.type == 2 && this.source != null && this.source.isDirectory()) {
         return true;
      } else {
         return !AppContext.getInstance().getQueueModel().containsId(this.taskId);
      }
   }

   /**
    * Returns -1 for an unknown size, namely a remote source whose FtpFile type is 0, or a virtual
    * source. Otherwise it returns the restore range length when set, else the content length. With
    * no source, type 12 computes the length of its part. For example, totalLength 10500 and
    * partSize 5000 give 3 parts: parts 0 and 1 return 5000, and part 2 returns 10500 - 2 * 5000 =
    * 500. Type 15 takes its size from the linked task's source.
    */
   public final long getSourceSize(QueueTableModel3 model) {
      if(this.source != null) {
         if(this.source.isRemote() && ((FtpFile)this.source).getType() == 0) {
            return -1L;
         } else if(this.source.isVirtual()) {
            return -1L;
         } else {
            return this.getRestoreInfo() != null?this.getRestoreInfo().getLength():this.source.getContentLength();
         }
      } else {
         if(this.type == 12) {
            if(this.taskId != null) {
               ReferenceTask reference;
               if((reference = model.getItemStore().findTask(this.taskId)) != null && reference.sourceTask != null && reference.sourceTask instanceof MultiUploadRoot) {
                  MultiUploadRoot root = (MultiUploadRoot)reference.sourceTask;
                  MultiUploadPart part = (MultiUploadPart)this;
                  long totalLength = root.totalLength;
                  long partSize = root.partSize;
                  // Rounds up so a partial last part counts. This needs partSize to be non-zero.
                  long partCount = totalLength / partSize + (totalLength % partSize > 0L?1:0);
                  if(part.partIndex < partCount - 1L && part.partIndex >= 0) {
                     return partSize;
                  }

                  // An index outside 0 to partCount - 1 matches neither branch and falls through
                  // to -1.
                  if(part.partIndex == partCount - 1L) {
                     return totalLength - part.partIndex * partSize;
                  }
               }
            }
         } else if(this.type == 15 && this.taskId != null) {
            ReferenceTask reference;
            if((reference = model.getItemStore().findTask(this.taskId)) != null && reference.sourceTask != null && reference.sourceTask.source != null) {
               return reference.sourceTask.source.getSize();
            }
         }

         return -1L;
      }
   }

   /**
    * Returns the ratio of bytesDone to the size from getSourceSize, with 0 where the size is
    * unknown: a remote FtpFile of type 0, a retrying JobQuery of type 14, or a virtual source.
    * Without a source, type 12 computes the ratio from its part size and every other type returns
    * sizeHint.
    */
   public double getProgress(QueueTableModel3 model) {
      if(this.source != null) {
         if(this.source.isRemote()) {
            if(((FtpFile)this.source).getType() == 0) {
               return 0.0D;
            }

            if(this.type == 14 && ((JobQuery)this).retryFlag) {
               return 0.0D;
            }
         }

         if(this.source.isVirtual()) {
            return 0.0D;
         } else {
            long size;
            // The -1 that getSourceSize uses for unknown sizes is caught here along with zero.
            if((size = this.getSourceSize(model)) <= 0L) {
               log.warn("Size is small or equal to zero!");
               return 0.0D;
            } else {
               return (double)this.bytesDone / (double)size;
            }
         }
      } else {
         if(this.type == 12) {
            long size;
            if((size = this.getSourceSize(model)) < 0L) {
               log.warn("Size is small than zero");
               return 0.0D;
            }

            return (double)this.bytesDone / (double)size;
         }

         return this.sizeHint;
      }
   }

   public final void setSizeHint(double sizeHint) {
      this.sizeHint = sizeHint;
   }

   public final long getLastBytes() {
      return this.lastBytes;
   }

   /**
    * Callers pass a running total, and only the increase since the last call is added to the
    * throttle window. For example, going from 4096 to 10240 adds 6144 to checkpointBytes.
    */
   public final void setLastBytes(long bytes) {
      this.checkpointBytes += bytes - this.lastBytes;
      this.lastBytes = bytes;
   }

   /**
    * A UserCanceledException from the delete is ignored, and the temp file slot is cleared either
    * way.
    */
   public final void deleteTempFile() {
      RemoteFile tempFile;
      if((tempFile = this.getTempFile()) != null) {
         try {
            tempFile.delete();
         } catch (UserCanceledException e) {
         }

         this.setTempFile((RemoteFile)null);
      }

   }

   public final long getBytesDone() {
      return this.bytesDone;
   }

   /**
    * Stores the value as startTime, which getSpeed measures from.
    */
   public final void setBytesDone(long startTime) {
      this.startTime = startTime;
   }

   /**
    * Builds the display text from the kind. Kind 0 appends the range and, for type 14, the job
    * status name and any job dates and id. Kind 2 picks one of four texts from whether the source
    * and target are copy operations. Kind 3 shows a move for type 8, a site-local-site text for
    * type 16, and a two-site FXP text otherwise. Kind 7, kind -1 and any other unlisted kind give
    * an empty string.
    */
   public final String describe() {
      String text = "";
      if("false".equals("true")) {
         text = text + "taskId=" + this.taskId + "; ";
      }

      short kind = this.getTransferKind();

      switch(kind) {
      case 0:
         if(this.source != null && this.source.getSite() != null) {
            text = text + StringUtil.tran("Download from") + " " + this.source.getSite().getDisplayName();
            if(this.getRestoreInfo() != null) {
               text = text + "; range=" + this.getRestoreInfo().toSpecString();
            }

            if(this.type == 14) {
               JobQuery job = (JobQuery)this;
               String status;
               switch(job.jobStatus) {
               case 0:
                  status = "Unknown";
                  break;
               case 1:
                  status = "NotStarted";
                  break;
               case 2:
                  status = "InProgress";
                  break;
               case 3:
                  status = "Succeeded";
                  break;
               case 4:
                  status = "Failed";
                  break;
               case 5:
                  status = "Pooling";
                  break;
               default:
                  status = "N/A";
                  break;
               }

               text = text + "; statusCode=" + status;
               if(job.jobCreated != null) {
                  text = text + "; jobCreation=" + job.jobCreated.toString();
               }

               if(job.lastCompleted != null) {
                  text = text + "; lastCheckDate=" + job.lastCompleted.toString();
               }

               if(job.jobId != null) {
                  text = text + "; jobID=" + job.jobId;
               }
            }
         } else {
            text = text + "Download site is not defined";
         }
         break;
      case 1:
         if(this.type == 12) {
            MultiUploadPart part = (MultiUploadPart)this;
            text = text + "Multipart upload part " + part.partIndex;
         } else if(this.target != null && this.target.getSite() != null) {
            text = text + StringUtil.tran("Upload to") + " " + this.target.getSite().getDisplayName();
         } else {
            text = text + "Upload site is not defined";
         }
         break;
      case 2:
         // Both ends being archive-side gives a direct copy, source only gives extract, target
         // only gives compress, and neither gives a plain local copy.
         if(this.source.isCopyOp() && this.target.isCopyOp()) {
            text = text + StringUtil.tran("Direct archive copy");
         } else if(this.source.isCopyOp() && !this.target.isCopyOp()) {
            text = text + StringUtil.tran("Extract from archive");
         } else if(!this.source.isCopyOp() && this.target.isCopyOp()) {
            text = text + StringUtil.tran("Compress to archive");
         } else {
            text = text + StringUtil.tran("Local copy");
         }
         break;
      case 3:
         if(this.source != null && this.source.getSite() != null) {
            if(this.target != null && this.target.getSite() != null) {
               if(this.type == 8) {
                  text = text + StringUtil.tran("Move to") + " " + this.target.getSite().getDisplayName();
               } else if(this.type == 16) {
                  text = text + StringUtil.tran("Site-local-site");
               } else {
                  text = text + StringUtil.format("FXP from site1 to site2", new Object[]{this.source.getSite().getDisplayName(), this.target.getSite().getDisplayName()});
               }
            } else {
               text = text + "Fxp target site is not defined";
            }
         } else {
            text = text + "Fxp source site is not defined";
         }
         break;
      case 4:
         if(this.source != null && this.source.getSite() != null) {
            if(this.target != null && this.target.getSite() != null) {
               text = text + StringUtil.tran("Synchronize between") + " " + this.source.getSite().getDisplayName() + " and " + this.target.getSite().getDisplayName();
            } else {
               text = text + "Synchronization target site is not defined";
            }
         } else {
            text = text + "Synchronization source site is not defined";
         }
         break;
      case 5:
         if(this.source != null && this.source.getSite() != null) {
            text = text + StringUtil.tran("Delete from") + " " + this.source.getSite().getDisplayName();
         } else {
            text = text + "Delete file\'s site is not defined";
         }
         break;
      case 6:
         if(this.source == null || this.source.getSite() == null) {
            text = text + "CHMOD source site is not defined";
         } else {
            text = text + StringUtil.tran("CHMOD at") + " " + this.source.getSite().getDisplayName();
         }
         break;
      case 7:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      default:
         break;
      case 8:
         if(this.source == null || this.source.getSite() == null) {
            text = text + "Change metadata\'s source site is not defined";
         } else {
            text = text + StringUtil.tran("Change metadata at") + " " + this.source.getSite().getDisplayName();
         }
         break;
      case 9:
         if(this.source == null || this.source.getSite() == null) {
            text = text + "Send command\'s source site is not defined";
         } else {
            CommandTask command = (CommandTask)this;
            text = text + StringUtil.tran("Send command") + " \"" + command.command + "\" " + StringUtil.tran("at") + " " + this.source.getSite().getDisplayName();
         }
         break;
      case 10:
         text = text + StringUtil.tran("Compute checksum");
      }

      return text;
   }

   /**
    * Tokens are split on commas. A token is used only when it has '=' after at least one
    * character, keys are trimmed, and a later duplicate key overwrites an earlier one. For
    * example, tf="a,b""c",ov=2 splits into tf="a, b""c" and ov=2. The first two tokens are joined
    * into "a,b""c", which has 4 quotes and so is balanced. Stripping the outer quotes and
    * collapsing "" gives a,b"c.
    */
   public static TransferTask createTask(short state, RemoteFile source, RemoteFile target, long bytes, String options) {
      HashMap map = null;
      StringTokenizer tokenizer;
      if(options != null && (tokenizer = new StringTokenizer(options, ",")).hasMoreTokens()) {
         map = new HashMap();

         while(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            int separator = token.indexOf(61);
            if(separator > 0) {
               String key = token.substring(0, separator).trim();
               String value = token.substring(separator + 1);
               if(value.startsWith("\"")) {
                  // a quoted value may contain commas, so join tokens until its quotes are balanced
                  while(tokenizer.hasMoreTokens()) {
                     // A value that ends in a quote can still be unbalanced, for example a doubled
                     // quote just before a comma, so the quote count decides when to stop.
                     if(!value.trim().endsWith("\"")) {
                        value = value + "," + tokenizer.nextToken();
                        continue;
                     }

                     int quotes = 0;

                     for(int i = 0; i < value.length(); ++i) {
                        if(value.charAt(i) == 34) {
                           ++quotes;
                        }
                     }

                     if(quotes % 2 == 0) {
                        break;
                     }

                     value = value + "," + tokenizer.nextToken();
                  }

                  // If the tokens run out before the quotes balance, the value is still stripped
                  // and unescaped as it stands.
                  value = value.trim().substring(1);
                  if(value.endsWith("\"")) {
                     value = value.substring(0, value.length() - 1);
                  }

                  value = value.replaceAll("\"\"", "\"");
               }

               if(value != null && key != null) {
                  map.put(key, value);
               }
            }
         }
      }

      TransferTask task = null;
      if(map != null) {
         // A true "to" option takes priority over "et". Without options the base class is used.
         if(map.containsKey("to") && EmailUtil.parseBoolean((String)map.get("to"), false)) {
            task = new TaskGroup();
         } else if(map.containsKey("et")) {
            short taskType = EmailUtil.parseShort((String)map.get("et"), (short)0);
            task = createTaskOfType(taskType);
         } else {
            task = new TransferTask();
         }
      } else {
         task = new TransferTask();
      }

      task.state = state;
      // A new task has offset 0, so bytesDone becomes exactly the given byte count.
      task.setBytesDoneFromOffset(bytes);
      task.source = source;
      task.target = target;
      // Options are applied after source and target are set, because the "ln" option needs the
      // source to be known.
      if(map != null) {
         task.applyOptions(map);
      }

      return task;
   }

   /**
    * The type code is stored after construction, so subclasses see it only after this returns.
    * Unlisted codes build the base class.
    */
   public static TransferTask createTaskOfType(short type) {
      TransferTask task;
      switch(type) {
      case 1:
         task = new DownloadTask();
         break;
      case 5:
         task = new DeleteTask();
         break;
      case 7:
         task = new ChmodTask();
         break;
      case 9:
         task = new KeyValueQuery();
         break;
      case 10:
         task = new CommandTask();
         break;
      case 11:
         task = new ModifiedQuery();
         break;
      case 12:
         task = new MultiUploadPart();
         break;
      case 13:
         task = new MultiUploadRoot();
         break;
      case 14:
         JobQuery job = new JobQuery();
         // A status of 5 ("Pooling" in describe) is turned into 1 ("NotStarted").
         if(job.jobStatus == 5) {
            job.jobStatus = 1;
         }
         task = job;
         break;
      case 17:
         task = new MultiDownloadItem();
         break;
      default:
         task = new TransferTask();
         break;
      }

      task.type = type;
      return task;
   }

   /**
    * Parse failures fall back to each helper's default. When both "ov" and "overwrite" are
    * present, "overwrite" wins because it is applied later. "et" overwrites the type even on a
    * TaskGroup. A "tid" that is negative or unparsable is ignored.
    */
   protected void applyOptions(HashMap options) {
      if(options.containsKey("ov")) {
         this.overwriteMode = EmailUtil.parseShort((String)options.get("ov"), (short)0);
      }

      if(options.containsKey("overwrite")) {
         this.overwriteMode = EmailUtil.parseShort((String)options.get("overwrite"), (short)0);
      }

      if(options.containsKey("et")) {
         this.type = EmailUtil.parseShort((String)options.get("et"), (short)0);
      }

      // The link group is applied only to a remote source that is a link, and is silently dropped
      // otherwise.
      if(options.containsKey("ln")) {
         if(this.source != null && this.source.isRemote() && this.source.isLink()) {
            ((FtpFile)this.source).setGroup((String)options.get("ln"));
         }
      }

      if(options.containsKey("tf")) {
         this.setTempFile(RemoteFile.fromPath((String)options.get("tf")));
      }

      int id;
      if(options.containsKey("tid") && (id = EmailUtil.parseInt((String)options.get("tid"), -1)) >= 0) {
         this.taskId = new Integer(id);
      }

      if(options.containsKey("omd")) {
         this.setOmd((String)options.get("omd"));
      }

      // A schedule is built only when "se" is true. Missing fields keep the object's initial
      // values, and present ones default to -1, -1, false and 1 when unparsable.
      if(options.containsKey("se") && EmailUtil.parseBoolean((String)options.get("se"), false)) {
         RepeatSchedule schedule = new RepeatSchedule();
         if(options.containsKey("si")) {
            schedule.interval = EmailUtil.parseInt((String)options.get("si"), -1);
         }

         if(options.containsKey("st")) {
            schedule.startTime = EmailUtil.parseLong((String)options.get("st"), -1L);
         }

         if(options.containsKey("sre")) {
            schedule.enabled = EmailUtil.parseBoolean((String)options.get("sre"), false);
         }

         if(options.containsKey("sit")) {
            schedule.intervalType = EmailUtil.parseInt((String)options.get("sit"), 1);
         }

         this.setSegment(schedule);
      }

      // A range that cannot be parsed does not abort creation: the task is returned in state 4
      // with the exception message as its error.
      if(options.containsKey("ri")) {
         String range = EmailUtil.parseString((String)options.get("ri"), null);

         try {
            this.setRestoreInfo(new RangeSpec(range));
         } catch (Exception e) {
            this.state = 4;
            this.errorMessage = e.getMessage();
         }
      }

   }

   /**
    * Produces the keys that createTask reads back. The "ln" and "tf" values are quoted with inner
    * quotes doubled, so the parser restores them exactly even when they contain commas.
    */
   public String toOptionString() {
      String text = "";
      if(this.source != null && this.source.isRemote() && this.source.isLink()) {
         String group = ((FtpFile)this.source).getGroup();
         if(group != null) {
            if(text.length() > 0) {
               text = text + ",";
            }

            String quoted = "\"" + group.replaceAll("\"", "\"\"") + "\"";
            text = text + "ln=" + quoted;
         }
      }

      if(this.getTempFile() != null) {
         String path = this.getTempFile().getPath();
         if(text.length() > 0) {
            text = text + ",";
         }

         String quoted = "\"" + path.replaceAll("\"", "\"\"") + "\"";
         text = text + "tf=" + quoted;
      }

      // Only overwrite modes 1 to 3 and 5 are written, so other values come back as the default
      // after a round trip.
      if(this.overwriteMode > 0 && this.overwriteMode <= 3 || this.overwriteMode == 5) {
         if(text.length() > 0) {
            text = text + ",";
         }

         text = text + "ov=" + String.valueOf(this.overwriteMode);
      }

      if(this.type > 0) {
         if(text.length() > 0) {
            text = text + ",";
         }

         text = text + "et=" + String.valueOf(this.type);
      }

      if(this.getSegment() != null) {
         if(text.length() > 0) {
            text = text + ",";
         }

         RepeatSchedule schedule = this.getSegment();
         String scheduleText = "";
         // A schedule with no start time and no interval is written as nothing. Interval, "sre"
         // and interval type are written only when the schedule is enabled, so "sre" is always T
         // when it appears.
         if(schedule.startTime > 0L || schedule.interval > 0) {
            if(scheduleText.length() > 0) {
               scheduleText = scheduleText + ",";
            }

            scheduleText = scheduleText + "se=T";
            scheduleText = scheduleText + ",st=" + String.valueOf(schedule.startTime);
            if(schedule.enabled) {
               scheduleText = scheduleText + ",si=" + String.valueOf(schedule.interval);
               scheduleText = scheduleText + ",sre=" + (schedule.enabled?"T":"F");
               scheduleText = scheduleText + ",sit=" + String.valueOf(schedule.intervalType);
            }
         }

         text = text + scheduleText;
      }

      if(this.getOmd() != null) {
         if(text.length() > 0) {
            text = text + ",";
         }

         text = text + "omd=" + this.getOmd();
      }

      if(this.taskId != null) {
         if(text.length() > 0) {
            text = text + ",";
         }

         text = text + "tid=" + this.taskId;
      }

      if(this.getRestoreInfo() != null) {
         if(text.length() > 0) {
            text = text + ",";
         }

         text = text + "ri=" + this.getRestoreInfo().toSpecString();
      }

      return text;
   }

   /**
    * Some types have a fixed kind: 1 gives 4, 2 gives 5, 7 gives 6, 9 gives 8, 10 gives 9, 12 and
    * 13 give 1, 15 gives 10, and 17 gives 0. Every other type is classified by which side is
    * remote, which needs both source and target to be non-null. Local to remote gives 1, and both
    * remote gives 3. Remote to local gives 0, or -1 when the target is a copy operation. Neither
    * remote gives 2.
    */
   public final short getTransferKind() {
      switch(this.type) {
      case 1:
         return 4;
      case 2:
         return 5;
      case 7:
         return 6;
      case 9:
         return 8;
      case 10:
         return 9;
      case 12:
      case 13:
         return 1;
      case 15:
         return 10;
      case 17:
         return 0;
      default:
         if(!this.source.isRemote() && this.target.isRemote()) {
            return 1;
         } else if(this.source.isRemote() && !this.target.isRemote()) {
            return (short)(this.target.isCopyOp()?-1:0);
         } else {
            return (short)(this.source.isRemote() && this.target.isRemote()?3:2);
         }
      }
   }

   public final short getState() {
      return this.state;
   }

   public final void setState(short state) {
      this.state = state;
   }

   public final RemoteFile getSourceField() {
      return this.source;
   }

   public final void setSourceField(RemoteFile source) {
      this.source = source;
   }

   public final void setTargetField(RemoteFile target) {
      this.target = target;
   }

   public final RemoteFile getTargetField() {
      return this.target;
   }

   /**
    * Adds the current offset, so setOffset must come first to take effect. For example, offset
    * 1000 and bytes 500 give 1500.
    */
   public final void setBytesDoneFromOffset(long bytes) {
      this.bytesDone = bytes + this.offset;
   }

   public final void setOffset(long offset) {
      this.offset = offset;
   }

   public final Cancelable getSourceLimiter() {
      return this.sourceLimiter;
   }

   public final void setSourceLimiter(Cancelable sourceLimiter) {
      this.sourceLimiter = sourceLimiter;
   }

   public final Cancelable getTargetLimiter() {
      return this.targetLimiter;
   }

   public final void setTargetLimiter(Cancelable targetLimiter) {
      this.targetLimiter = targetLimiter;
   }

   public final long getStartTime() {
      return this.startTime;
   }

   public final long getOffset() {
      return this.offset;
   }

   public final boolean isKeepTemp() {
      return this.keepTemp;
   }

   public final void setKeepTemp(boolean keepTemp) {
      this.keepTemp = keepTemp;
   }

   /**
    * Only kinds 0 and 1 are limited. The configured speed limit is shifted left by 10, so 100
    * becomes 102400 bytes per one-second window. If the window has counted more than that and is
    * under a second old, the caller waits out the rest of the second and then starts a new window.
    * A window older than a second is reset without waiting. When unlimited, the count is simply
    * dropped on each call.
    */
   public final void throttle(long now) {
      this.lastUpdate = now;
      boolean limited = false;
      long limit = 0L;
      short kind;
      if((kind = this.getTransferKind()) == 0) {
         limited = GlobalOptions.getInstance().isObeyDownloadLimit();
         limit = (long)GlobalOptions.getInstance().getDownloadSpeedLimit() << 10;
      } else if(kind == 1 && (limited = GlobalOptions.getInstance().isObeyUploadLimit())) {
         limit = (long)GlobalOptions.getInstance().getUploadSpeedLimit() << 10;
      }

      if(limited) {
         // wait requires holding this monitor, which tryLock and unlock also use. The monitor is
         // released while waiting.
         synchronized(this) {
            if(this.checkpointBytes > limit && now - this.checkpointTime < 1000L) {
               try {
                  // For example, checkpointTime 10000 and now 10300 give 10000 - 10300 + 1000 =
                  // 700 ms of waiting.
                  long waitTime = this.checkpointTime - now + 1000L;
                  log.debug("Checkpoint transferred: " + this.checkpointBytes + ", wait time: " + waitTime);
                  this.wait(waitTime);
               } catch (InterruptedException e) {
                  log.error(e);
               }

               // The window restarts after an interrupted wait as well.
               this.checkpointTime = System.currentTimeMillis();
               this.checkpointBytes = 0L;
            } else if(now - this.checkpointTime > 1000L) {
               this.checkpointTime = System.currentTimeMillis();
               this.checkpointBytes = 0L;
            }

         }
      } else {
         this.checkpointBytes = 0L;
      }
   }

   public final long getLastUpdate() {
      return this.lastUpdate;
   }

   /** Forgets the temporary file of a waiting item when it no longer exists. */
   public final void closeTempFile() {
      RemoteFile tempFile = this.getTempFile();
      // A locked item or one in state 1 keeps its temp file reference even if the file is missing.
      if(tempFile != null && !this.locked && this.state != 1 && !tempFile.exists()) {
         this.setTempFile((RemoteFile)null);
      }
   }

   /** The group this item is linked to (a part of a split transfer), or null. */
   public final Integer getLink() {
      // Returns the same value as getTaskId.
      return this.taskId;
   }
}
