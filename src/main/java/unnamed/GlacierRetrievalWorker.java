/*
 * Runs a background thread that starts Amazon Glacier retrieval jobs for queued JobQuery items,
 * indexes them by job id, and moves them through numeric jobStatus values as reports come back.
 * Callers hand items in through queueItem and scheduleDelete, and start or stop the work with
 * resumeWork and pauseWork. Each pass of run sends pending items either into itemsByKey or into
 * InitiateJob calls, reads job notifications from per-account SQS pollers, polls Glacier directly
 * for new and long-running jobs, and re-queues failed ones. Job starts are limited by hourly and
 * roughly four-hour byte budgets taken from GlobalOptions. Nothing is processed until resumeWork
 * clears the paused flag, which starts out set.
 */
package unnamed;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.glacier.model.InvalidParameterValueException;
import com.amazonaws.services.glacier.model.ResourceNotFoundException;
import com.amazonaws.services.glacier.model.StatusCode;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;
import com.amazonaws.services.sqs.model.transform.ReceiveMessageRequestMarshaller;
import com.amazonaws.services.sqs.model.transform.ReceiveMessageResultJsonUnmarshaller;
import com.amazonaws.util.BinaryUtils;
import com.amazonaws.util.StringUtils;
import com.fasterxml.jackson.core.JsonParseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GlacierRetrievalWorker extends Thread {
   static final Log log;
   /**
    * Index from Glacier jobId to the item that owns the job; processPending, trackJob and the
    * status-4 pass in run keep it in step with each item's jobId.
    */
   private Map itemsByKey;
   /**
    * Hand-off list filled by queueItem, requeue and the status-4 pass in run, and emptied by
    * processPending.
    */
   private List pendingItems;
   /**
    * Items waiting for processDeletions, which runs at the end of every pass of run, even while
    * paused.
    */
   private List itemsToDelete;
   /**
    * One ArchiveTransferNotifier per "userName@region" key, so every item of the same account and
    * region shares one queue and one topic.
    */
   private Map queuePollers;
   /**
    * Cleared after a notification setup error or a refused topic. Nothing in this class sets it
    * back, so from then on job status comes only from checkJobStatus polling.
    */
   private boolean sqsEnabled;
   private boolean paused;
   /**
    * Number of one-second waits left before the next pass of run; resumeWork sets it to -1 to end
    * the current wait early.
    */
   private long idleCountdown;
   /**
    * Minimum time between two status polls of the same item, rolled anew in the finally block of
    * run.
    */
   private long randomDelayMs;
   private long lastDelayUpdate;
   /**
    * Bytes of jobs started since hourWindowStart and windowStart; trackJob adds to both, and
    * processPending resets them when their windows expire.
    */
   private long hourlyTransferBytes;
   private long windowTransferBytes;
   private long hourWindowStart;
   private long windowStart;
   private static GlacierRetrievalWorker instance;

   /**
    * Lazily creates the single worker and starts its thread on first use, so later calls return
    * the same running instance.
    */
   public static GlacierRetrievalWorker getInstance() {
      if (instance == null) {
         instance = new GlacierRetrievalWorker();
         instance.start();
      }

      return instance;
   }

   public GlacierRetrievalWorker() {
      this.itemsByKey = new HashMap();
      this.pendingItems = new ArrayList();
      this.itemsToDelete = new ArrayList();
      this.queuePollers = new HashMap();
      this.sqsEnabled = true;
      // Starts paused, so run only handles deletions and idles until resumeWork is called.
      this.paused = true;
      this.idleCountdown = 0L;
      this.randomDelayMs = 0L;
      this.lastDelayUpdate = 0L;
      this.hourlyTransferBytes = 0L;
      this.windowTransferBytes = 0L;
      this.hourWindowStart = 0L;
      this.windowStart = 0L;
   }

   /**
    * Returns the items whose jobStatus equals any of statusCodes and whose jobCreated is strictly
    * before beforeDate. Passing new Date(Long.MAX_VALUE) keeps the date test from excluding
    * anything.
    */
   private synchronized List findItems(int[] statusCodes, Date beforeDate) {
      List result = new ArrayList();
      Iterator iterator = this.itemsByKey.values().iterator();

      while(iterator.hasNext()) {
         JobQuery item = (JobQuery)iterator.next();

         for(int i = 0; i < statusCodes.length; ++i) {
            if (item.jobStatus == statusCodes[i] && item.jobCreated.before(beforeDate)) {
               result.add(item);
            }
         }
      }

      return result;
   }

   /**
    * An item accepted by MultiDownloadItem.isEligible is handed to split and is never queued
    * itself.
    */
   public final synchronized void queueItem(QueueTableModel3 model, JobQuery item) {
      if (MultiDownloadItem.isEligible(item)) {
         MultiDownloadItem.split(model, item);
      } else {
         // Status 5 is what this method gives a queued status-1 item and what the status-4 pass in
         // run gives failed jobs, so such an item is not added here.
         if (item.jobStatus == 5) {
            return;
         }

         // State 4 is the terminal state that the error paths set, so finished or abandoned items
         // are ignored.
         if (item.getState() == 4) {
            return;
         }

         this.pendingItems.add(item);
         // The switch to 5 happens only after the add, so calling again with the same item returns
         // at the status-5 check instead of queueing it twice.
         if (item.jobStatus == 1) {
            item.jobStatus = 5;
         }

      }
   }

   public final synchronized void scheduleDelete(JobQuery item) {
      this.itemsToDelete.add(item);
   }

   /**
    * Only sets the flag; run and processPending check it between steps, so the current step
    * finishes first.
    */
   public final void pauseWork() {
      this.paused = true;
   }

   /**
    * Zeroing randomDelayMs lets checkJobStatus poll at once, and it also makes the next finally in
    * run roll a new delay. Setting idleCountdown to -1 before notify makes the idle loop in run
    * stop after the wait it wakes from.
    */
   public final void resumeWork() {
      this.paused = false;
      this.randomDelayMs = 0L;
      this.idleCountdown = -1L;
      synchronized(this) {
         this.notify();
      }
   }

   /**
    * Sorts the pending items under the lock. Items that have a jobId and are not status 4 are only
    * indexed, while the others go into temp, and those get an InitiateJob call outside the lock. A
    * status-4 item that still has a jobId is dropped from the index, because it will receive a new
    * job.
    */
   private void processPending() {
      List temp = new ArrayList();
      synchronized(this) {
         for(int i = 0; i < this.pendingItems.size(); ++i) {
            JobQuery item = (JobQuery)this.pendingItems.get(i);
            if (item.jobStatus != 4 && item.jobId != null) {
               this.itemsByKey.put(item.jobId, item);
            } else {
               temp.add(item);
               if (item.jobStatus == 4 && item.jobId != null) {
                  this.itemsByKey.remove(item.jobId);
               }
            }
         }

         this.pendingItems.clear();
      }

      try {
         if (false) {
            // sessions and progress dialogs throw it undeclared when the user cancels
            throw (UserCanceledException)null;
         }

         while(0 < temp.size()) {
            // Pausing hands the unprocessed rest of temp back to pendingItems, so the next call
            // goes on from the same item.
            if (this.paused) {
               synchronized(this) {
                  this.pendingItems.addAll(temp);
                  return;
               }
            }

            JobQuery item = (JobQuery)temp.get(0);
            long now = System.currentTimeMillis();
            // Example: a rate of 10 gives periodBytes 10 × 1,048,576 = 10,485,760, and
            // maxTransferBytes is four times that, 41,943,040.
            long periodBytes = (long)GlobalOptions.getInstance().getRetrievalRatePerHour() * 1024L * 1024L;
            long maxTransferBytes = periodBytes << 2;
            // The hour window lasts 3,615,000 ms (one hour plus 15 s), and the long window lasts
            // 14,460,000 ms (four such hours). The long window is only checked when the hour
            // window rolls over.
            if (now - this.hourWindowStart > 3615000L) {
               this.hourWindowStart = now;
               this.hourlyTransferBytes = 0L;
               if (now - this.windowStart > 14460000L) {
                  this.windowStart = now;
                  this.windowTransferBytes = 0L;
               }
            }

            boolean eligible;
            if (!GlobalOptions.getInstance().isObeyRetrievalRate()) {
               eligible = true;
            } else if (this.windowTransferBytes == 0L) {
               eligible = true;
            } else {
               RemoteFile rf = item.getSourceField();
               long size = rf.getSize();
               if (item.getRestoreInfo() != null) {
                  size = item.getRestoreInfo().getSize();
               }

               // With periodBytes 10,485,760: if the window already holds 20,971,520 bytes and the
               // hour holds 5,242,880, a 6,291,456-byte item fails the hourly test (11,534,336 >
               // 10,485,760), while a 5,242,880-byte item passes both tests.
               eligible = this.windowTransferBytes + size <= maxTransferBytes && (this.hourlyTransferBytes + size <= periodBytes || this.hourlyTransferBytes == 0L);
            }

            if (!eligible) {
               // A refused item goes back to pendingItems and is tried again on the next
               // processPending call; run makes two such calls per pass.
               this.requeue(item);
            } else {
               // When no session comes back, the item only leaves temp at the end of the loop and
               // is not requeued.
               FtpSession session = FtpSession.getOrCreateSession((FtpFile)item.getSourceField(), null);
               if (session != null) {
                  session.setStatusOwner(AppContext.getContext().getStatusPanel((Cancelable)null));

                  // Each error case below breaks out of this labeled block, so the finally block
                  // releases the session and the loop moves on to the next item.
                  initiate: {
                     try {
                        if (session.getClient() == null) {
                           session.ensureConnected();
                           session.setActive(false);
                        } else if (!session.isConnected()) {
                           session.connect();
                        }

                        GlacierFileSystem gfs = (GlacierFileSystem)session.getClient();
                        if (gfs != null && gfs.getClient() != null && session.isConnected()) {
                           FtpFile sourceFile = (FtpFile)item.getSourceField();
                           if (sourceFile.getSite() == null) {
                              log.error("Source file's site is null");
                              break initiate;
                           }

                           String region = sourceFile.getSite().getRegion();
                           String folderKey = sourceFile.getPath();
                           String vaultName = GlacierFileSystem.getVaultName(folderKey);
                           if (vaultName == null) {
                              log.error("Vault name is null");
                              break initiate;
                           }

                           InitiateJobRequest request = null;
                           String storageObjectKey = GlacierFileSystem.getArchiveKey(folderKey);
                           String archiveId = null;
                           // An archive key means a single archive is fetched. The key is looked
                           // up in the name cache to get the archive id, and a failed lookup ends
                           // the item in state 4.
                           if (storageObjectKey != null) {
                              CacheEntry entry = NameFormatter.getCache().findEntry((Site)sourceFile.getSite(), region, vaultName, storageObjectKey);
                              if (entry == null) {
                                 item.setErrorMessage("StorageObject key not found in cache");
                                 item.setState((short)4);
                                 break initiate;
                              }

                              archiveId = entry.name;
                              if (archiveId == null) {
                                 item.setErrorMessage("archiveId is null");
                                 item.setState((short)4);
                                 break initiate;
                              }

                              request = new InitiateJobRequest();
                              request.archiveId = archiveId;
                              request.type = "archive-retrieval";
                              // The restore info's range, when present, limits the retrieval to
                              // part of the archive. A null range is only logged, and the whole
                              // archive is requested.
                              if (item.getRestoreInfo() != null) {
                                 String range = item.getRestoreInfo().getRange();
                                 if (range == null) {
                                    log.error("The range string for archieve retrieval is null");
                                 } else {
                                    request.range = range;
                                 }
                              }
                           } else if (item.retryFlag) {
                              String fileName = item.getTargetField().getPath();
                              if (fileName.endsWith(".csv")) {
                                 request = new InitiateJobRequest();
                                 request.format = "CSV";
                                 request.type = "inventory-retrieval";
                              } else {
                                 request = new InitiateJobRequest();
                                 request.format = "JSON";
                                 request.type = "inventory-retrieval";
                              }
                           }

                           if (this.sqsEnabled) {
                              try {
                                 Site site = (Site)((FtpFile)item.getSourceField()).getSite();
                                 ArchiveTransferNotifier notifier = (ArchiveTransferNotifier)this.queuePollers.get(site.getUserName() + "@" + site.getRegion());
                                 // A poller is created only when both the "sqs." and "sns."
                                 // notification endpoints resolve for the site. Without one, the
                                 // job is started without a topic, and only polling will find its
                                 // result.
                                 if (notifier == null && GlacierFileSystem.getNotificationEndpoint(site, "sqs.") != null
                                       && GlacierFileSystem.getNotificationEndpoint(site, "sns.") != null) {
                                    AWSCredentialsProvider credentials = GlacierFileSystem.buildCredentials(site);
                                    Config clientConfig = GlacierFileSystem.buildClientConfig(site);
                                    notifier = new ArchiveTransferNotifier(this, credentials, clientConfig, site);
                                    this.queuePollers.put(site.getUserName() + "@" + site.getRegion(), notifier);
                                 }

                                 if (notifier != null) {
                                    request.snsTopicArn = notifier.topicArn;
                                 }
                              } catch (AmazonClientException e) {
                                 // no notification: the job status is polled instead
                                 log.warn("Job notification unavailable: " + e.getMessage(), e);
                                 this.sqsEnabled = false;
                              }
                           }

                           // Status line such as "InitiateJob for
                           // <path>,archiveId=<id>,range=<range>", where the last two parts appear
                           // only when those values exist.
                           String txt = "InitiateJob for " + folderKey + (archiveId == null ? "" : ",archiveId=" + archiveId) + (item.getRestoreInfo() == null ? "" : ",range=" + item.getRestoreInfo().getRange());
                           if (session.getStatusLog() != null) {
                              session.getStatusLog().addLine(txt);
                           }

                           log.info(txt);
                           String jobId = null;

                           try {
                              jobId = gfs.getRequestResult(vaultName, request);
                           } catch (InvalidParameterValueException e) {
                              // Glacier refuses an unusable notification topic this way
                              if (!this.sqsEnabled || request.snsTopicArn == null) {
                                 throw e;
                              } else {
                                 // retry once without the notification topic
                                 this.sqsEnabled = false;
                                 request.snsTopicArn = null;
                                 jobId = gfs.getRequestResult(vaultName, request);
                              }
                           }

                           // The new job starts at status 2, the same value checkJobStatus gives
                           // an InProgress report. lastCompleted is set to the start time, so the
                           // first status poll waits at least randomDelayMs.
                           item.jobId = jobId;
                           item.jobCreated = new Date(System.currentTimeMillis());
                           item.jobStatus = 2;
                           item.lastCompleted = item.jobCreated;
                           if (session.getStatusLog() != null) {
                              session.getStatusLog().setResult("Succeeded");
                           }

                           log.info("Successed");
                           // Indexes the job and counts its size against both transfer budgets.
                           this.trackJob(item);
                           break initiate;
                        }

                        log.error("FTP client is not connected!");
                     } catch (ResourceNotFoundException e) {
                        if (session.getStatusLog() != null) {
                           session.getStatusLog().addError(e.getMessage());
                        }

                        item.tick(-1);
                        item.setErrorMessage(e.getMessage());
                        item.jobStatus = 4;
                        item.setState((short)4);
                     } catch (Exception e) {
                        if (session.getStatusLog() != null) {
                           session.getStatusLog().addError(e.getMessage());
                        }

                        log.trace(e);
                        item.tick(-1);
                        item.setErrorMessage(e.getMessage());
                        item.jobStatus = 4;
                        // Other failures set status 4 and are retried through requeue. Because
                        // processPending always puts status-4 items into temp, each retry starts a
                        // new job, until getAttempts reaches the site's effective thread limit.
                        Site site = (Site)item.getSourceField().getSite();
                        if (item.getAttempts() >= site.getEffectiveThreadLimit()) {
                           item.setState((short)4);
                        } else {
                           this.requeue(item);
                        }
                     } finally {
                        // Runs on every path out of the block, including the early breaks, so the
                        // session is always unlocked.
                        session.setOwnerPanel(AppContext.getContext().getStatusPanel((Cancelable)null));
                        session.unlock();
                     }
                  }
               }
            }

            // The item is removed only after its start, requeue or failure, so a pause before this
            // point leaves it at the head of temp for the handback above.
            temp.remove(0);
         }
      } catch (UserCanceledException e) {
         AppContext.getContext().getStatusPanel((Cancelable)null).addError(e.getMessage());
      }
   }

   /**
    * Held under the instance lock, so the index update and both counter updates happen as one step
    * with respect to the other synchronized methods. The restore info's size replaces the file
    * size when present, as in the budget check.
    */
   private synchronized void trackJob(JobQuery item) {
      this.itemsByKey.put(item.jobId, item);
      long size = item.getSourceField().getSize();
      if (item.getRestoreInfo() != null) {
         size = item.getRestoreInfo().getSize();
      }

      this.windowTransferBytes += size;
      this.hourlyTransferBytes += size;
   }

   private synchronized void requeue(JobQuery item) {
      this.pendingItems.add(item);
   }

   /**
    * Items with a jobId are looked up in the index, and items without one are looked up in
    * pendingItems. An item found in neither place is only logged, and the list is cleared either
    * way.
    */
   private synchronized void processDeletions() {
      for(int i = 0; i < this.itemsToDelete.size(); ++i) {
         JobQuery item = (JobQuery)this.itemsToDelete.get(i);
         boolean deleted = false;
         if (item.jobId != null) {
            if (this.itemsByKey.remove(item.jobId) != null) {
               deleted = true;
            }
         } else {
            deleted = this.pendingItems.remove(item);
         }

         if (!deleted) {
            log.warn("Failed to delete item " + item.getSourceField().getPath());
         }
      }

      this.itemsToDelete.clear();
   }

   /**
    * One pass per loop, in this order: start pending jobs, read notifications, poll old
    * in-progress jobs, reset stale ones and poll new ones, re-queue failed jobs, start pending
    * jobs again, apply deletions, and idle. The finally block re-rolls the poll delay even when a
    * step throws.
    */
   public void run() {
      while(AppContext.getContext().isRunning()) {
         try {
            if (!this.paused) {
               this.processPending();
            }

            if (this.sqsEnabled) {
               try {
                  Iterator pollerIterator = this.queuePollers.values().iterator();

                  while(pollerIterator.hasNext()) {
                     // A pause stops reading from the remaining pollers. Any exception in this
                     // block also skips them, until the next pass.
                     if (this.paused) {
                        break;
                     }

                     ArchiveTransferNotifier notifier = (ArchiveTransferNotifier)pollerIterator.next();
                     SqsClient sqsClient = notifier.sqsClient;
                     ReceiveMessageRequest receiveRequest = new ReceiveMessageRequest(notifier.queueUrl);
                     new ReceiveMessageRequestMarshaller();
                     if (receiveRequest == null) {
                        throw new AmazonClientException("Invalid argument passed to marshall(...)");
                     }

                     // the receive request is marshalled into query parameters here
                     Request<ReceiveMessageRequest> sqsRequest = new DefaultRequest<ReceiveMessageRequest>(receiveRequest, "AmazonSQS");
                     sqsRequest.addParameter("Action", "ReceiveMessage");
                     sqsRequest.addParameter("Version", "2012-11-05");
                     if (receiveRequest.getQueueUrl() != null) {
                        sqsRequest.addParameter("QueueUrl", StringUtils.fromString(receiveRequest.getQueueUrl()));
                     }

                     List attributeNames = receiveRequest.getAttributeNames();
                     int attributeIndex = 1;
                     // An attribute name that is null is skipped but still uses up its index, so
                     // the numbering keeps the list positions.
                     for(String attributeName : (List<String>)attributeNames) {
                        if (attributeName != null) {
                           sqsRequest.addParameter("AttributeName." + attributeIndex, StringUtils.fromString(attributeName));
                        }

                        ++attributeIndex;
                     }

                     List messages = ((ReceiveMessageResult)sqsClient.invoke(sqsRequest, new ReceiveMessageResultJsonUnmarshaller())).getMessages();
                     Iterator messageIterator = messages.iterator();

                     while(messageIterator.hasNext()) {
                        Message message = (Message)messageIterator.next();
                        String text = message.getBody();
                        // A body that does not start with "{" is treated as Base64 text and
                        // decoded as UTF-8 before parsing.
                        if (!text.startsWith("{")) {
                           text = new String(BinaryUtils.fromBase64(text), StringUtils.UTF8);
                        }

                        try {
                           JsonObject json = new JsonObject(text);
                           // The outer object is the notification envelope. Its "Message" field
                           // holds the job report as escaped JSON, so the escaped quotes are
                           // turned back into plain quotes and the string is parsed again to read
                           // JobId and StatusCode.
                           json = new JsonObject(json.getString("Message").replace("\\\"", "\""));
                           JobQuery item = null;
                           String jobId = json.getString("JobId");
                           String status = json.getString("StatusCode");
                           if (jobId != null) {
                              // Status values match those set by checkJobStatus: Succeeded gives
                              // 3, Failed gives 4, and InProgress gives 2. Any other code leaves
                              // jobStatus as it is, but still updates lastCompleted.
                              item = (JobQuery)notifier.worker.itemsByKey.get(jobId);
                              if (item == null) {
                                 log.warn("Item not found, jobId = " + jobId);
                              } else {
                                 try {
                                    item.lastCompleted = new Date();
                                    if (StatusCode.Succeeded.toString().equals(status)) {
                                       item.jobStatus = 3;
                                    }

                                    if (StatusCode.Failed.toString().equals(status)) {
                                       item.jobStatus = 4;
                                    }

                                    if (StatusCode.InProgress.toString().equals(status)) {
                                       item.jobStatus = 2;
                                    }
                                 } finally {
                                    // Deletes the message once its item is found and updated, even
                                    // if the update throws. Messages whose jobId is not in the
                                    // index stay in the queue.
                                    notifier.deleteMessage(message);
                                 }
                              }
                           }
                        } catch (JsonParseException e) {
                           throw new AmazonClientException("Unable to parse status message: " + text, e);
                        }
                     }
                  }
               } catch (Exception e) {
                  log.error(e);
               }
            }

            if (!this.paused) {
               this.processInProgressItems();
            }

            if (!this.paused) {
               // Runs before processNewItems, so a job reset to status 0 here is polled again in
               // the same pass.
               this.resetStaleItems();
            }

            if (!this.paused) {
               this.processNewItems();
            }

            if (!this.paused) {
               // Collects every failed job (status 4). Those already scheduled for deletion are
               // dropped from the list, and i-- keeps the index on the element that moved into the
               // removed slot.
               List staleInProgressItems = this.findItems(new int[]{4}, new Date(Long.MAX_VALUE));
               synchronized(this) {
                  for(int i = 0; i < staleInProgressItems.size(); ++i) {
                     JobQuery item = (JobQuery)staleInProgressItems.get(i);
                     if (this.itemsToDelete.contains(item)) {
                        staleInProgressItems.remove(i--);
                        continue;
                     }

                     // The old jobId is removed from the index and cleared, and status is set to
                     // 5. The next processPending then puts the item in temp and starts a new job
                     // for it.
                     if (item.jobId != null) {
                        this.itemsByKey.remove(item.jobId);
                        item.jobId = null;
                     }

                     item.jobStatus = 5;
                  }

                  this.pendingItems.addAll(staleInProgressItems);
               }
            }

            if (!this.paused) {
               this.processPending();
            }

            // Deletions run even while paused, so scheduleDelete takes effect within one pass.
            this.processDeletions();

            try {
               // The loop waits up to 31 times for one second each (counts 30 down to 0), so a
               // pass waits about 31 s unless resumeWork ends the wait.
               this.idleCountdown = 30L;

               while(this.idleCountdown >= 0L) {
                  --this.idleCountdown;
                  synchronized(this) {
                     this.wait(1000L);
                  }
               }
            } catch (InterruptedException e) {
               log.error(e.getMessage(), e);
            }
         } catch (Exception e) {
            log.error(e.getMessage(), e);
         } finally {
            long now = System.currentTimeMillis();
            // A new delay, uniform in [0, 3,600,000) ms, is chosen only once the previous one has
            // elapsed since it was set. Example: a delay of 1,200,000 ms holds for 20 minutes, and
            // then the next pass rolls again.
            if (now - this.lastDelayUpdate >= this.randomDelayMs) {
               this.randomDelayMs = (long)(Math.random() * 3600.0 * 1000.0);
               this.lastDelayUpdate = now;
            }

         }
      }

   }

   private void processNewItems() {
      try {
         if (false) {
            throw (UserCanceledException)null;
         }

         // Polls every status-0 item, which includes jobs that resetStaleItems has just moved back
         // to 0. The loop stops early on pause.
         List newItems = this.findItems(new int[]{0}, new Date(Long.MAX_VALUE));

         for(int i = 0; i < newItems.size() && !this.paused; ++i) {
            this.checkJobStatus((JobQuery)newItems.get(i));
         }
      } catch (UserCanceledException e) {
         AppContext.getContext().getStatusPanel((Cancelable)null).addError(e.getMessage());
      }

   }

   private void processInProgressItems() {
      try {
         if (false) {
            throw (UserCanceledException)null;
         }

         // in-progress jobs started more than five hours ago
         Date inProgressStaleDate = new Date(System.currentTimeMillis() - 18000000L);
         // Only status-2 jobs created more than five hours ago are polled. Younger jobs depend on
         // notifications or wait until they pass that age.
         List newItems = this.findItems(new int[]{2}, inProgressStaleDate);

         for(int i = 0; i < newItems.size() && !this.paused; ++i) {
            this.checkJobStatus((JobQuery)newItems.get(i));
         }
      } catch (UserCanceledException e) {
         AppContext.getContext().getStatusPanel((Cancelable)null).addError(e.getMessage());
      }

   }

   private void resetStaleItems() {
      // jobs started more than 32 hours ago
      Date staleDate = new Date(System.currentTimeMillis() - 115200000L);
      // Jobs in status 3 or 2 that were created more than 32 hours ago are set to 0, so
      // processNewItems polls them again and sets their status from Glacier's current answer.
      List staleItems = this.findItems(new int[]{3, 2}, staleDate);

      for(int i = 0; i < staleItems.size(); ++i) {
         JobQuery item = (JobQuery)staleItems.get(i);
         item.jobStatus = 0;
      }

   }

   /**
    * The first poll of an item is skipped when its last status change or poll was less than
    * randomDelayMs ago. Successful polls refresh lastCompleted, which spreads polling of many
    * items over time.
    */
   private void checkJobStatus(JobQuery item) {
      if (item.lastCompleted != null) {
         long now = System.currentTimeMillis();
         long timeSinceLastCheck = now - item.lastCompleted.getTime();
         if (timeSinceLastCheck < this.randomDelayMs) {
            return;
         }
      }

      FtpSession session = FtpSession.getOrCreateSession((FtpFile)item.getSourceField(), null);
      if (session != null) {
         session.setStatusOwner(AppContext.getContext().getStatusPanel((Cancelable)null));

         try {
            if (session.getClient() == null) {
               session.ensureConnected();
               session.setActive(false);
            } else if (!session.isConnected()) {
               session.connect();
            }

            GlacierFileSystem gfs = (GlacierFileSystem)session.getClient();
            if (gfs != null && gfs.getClient() != null && session.isConnected()) {
               FtpFile sourceFile = (FtpFile)item.getSourceField();
               String folderKey = sourceFile.getPath();
               String vaultName = GlacierFileSystem.getVaultName(folderKey);
               StatusRequest request = new StatusRequest();
               request.vaultName = vaultName;
               request.jobId = item.jobId;
               request.accountId = null;
               StatusResponse response = gfs.execute(request);
               String status = response.status;
               item.lastCompleted = new Date();
               // A Succeeded status or a true finished flag gives 3. Otherwise Failed gives 4 and
               // InProgress gives 2, and any other status leaves jobStatus unchanged.
               if (!StatusCode.Succeeded.toString().equals(status) && (response.finished == null || !response.finished)) {
                  if (StatusCode.Failed.toString().equals(status)) {
                     item.jobStatus = 4;
                     return;
                  }

                  if (StatusCode.InProgress.toString().equals(status)) {
                     item.jobStatus = 2;
                     return;
                  }

                  return;
               }

               item.jobStatus = 3;
               return;
            }

            log.error("FTP client is not connected!");
         } catch (ResourceNotFoundException e) {
            if (session.getStatusLog() != null) {
               session.getStatusLog().addError(e.getMessage());
            }

            item.tick(-1);
            item.setErrorMessage(e.getMessage());
            item.jobStatus = 4;
            item.setState((short)4);
            this.scheduleDelete(item);
         } catch (AmazonServiceException e) {
            if (session.getStatusLog() != null) {
               session.getStatusLog().addError(e.getMessage());
            }

            item.tick(-1);
            item.setErrorMessage(e.getMessage());
            item.jobStatus = 4;
            Site site = (Site)item.getSourceField().getSite();
            if (item.getAttempts() >= site.getEffectiveThreadLimit()) {
               item.setState((short)4);
               this.scheduleDelete(item);
            }
         } catch (Exception e) {
            if (session.getStatusLog() != null) {
               session.getStatusLog().addError("Retrieve job from Amazon Glacier for " + item.getSourceField().getPath() + ", " + e.getMessage());
            }

            item.tick(-1);
            item.setErrorMessage(e.getMessage());
            Site site = (Site)item.getSourceField().getSite();
            if (item.getAttempts() >= site.getEffectiveThreadLimit()) {
               item.setState((short)4);
               this.scheduleDelete(item);
            }
         } finally {
            session.setOwnerPanel(AppContext.getContext().getStatusPanel((Cancelable)null));
            session.unlock();
         }
      }

   }

   static {
      log = LogFactory.getLog(GlacierRetrievalWorker.class);
      instance = null;
   }
}
