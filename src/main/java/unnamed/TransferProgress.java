package unnamed;

final class TransferProgress
  implements FlowControl
{
  
  long threshold = 65535L;


  private long lastPosition = 0L;


  private long limit = 0L;


  private long pendingBytes = 0L;


  RemoteFile2 sink;

  /** the progress listener set by a client (setModifiedTime/sendFile), used when no sink is set */
  RemoteFile2 currentFile;

  /** the same for the Glacier client */
  RemoteFile2 listener;

  /** the notify interval in bytes set with currentFile (0: the default threshold) */
  long startOffset = 0L;

  /** the same, set with listener */
  long totalSize = 0L;


  private boolean aborted = false;


  public long availableWindow(long size, long ceiling)
  {
    // With a limit set, the result is capped at the bytes left before the limit. Example: limit
    // 100, size 40 and ceiling 64 give 60.
    return limit > 0L ? Math.min(limit - size, ceiling) : ceiling;
  }

  /** The listener progress goes to. */
  private RemoteFile2 target()
  {
    // Precedence is sink, then currentFile, then listener.
    return sink != null ? sink : currentFile != null ? currentFile : listener;
  }

  private long interval()
  {
    // Precedence is startOffset, then totalSize, then the 65535-byte default.
    return startOffset > 0L ? startOffset : totalSize > 0L ? totalSize : threshold;
  }

  /** Prepares for a new transfer. */
  public synchronized void reset()
  {
    aborted = false;
    lastPosition = 0L;
    pendingBytes = 0L;
  }

  /** Same as reset. */
  public void start()
  {
    reset();
  }

  /**
   * A transfer (of the given file, if known) begins at the given offset; the positions
   * given to advance, and reported, count from that offset.
   */
  public void begin(Object file, long offset)
  {
    reset();
  }

  /** Same as begin. */
  public void update(Object file, long offset)
  {
    begin(file, offset);
  }

  /** The transfer ended: reports the bytes not reported yet. */
  public void complete()
  {
    flushPending();
  }

  /** Same as complete. */
  public void finish()
  {
    flushPending();
  }

  /** Asks the running transfer to stop (advance then throws UserCanceledException). */
  public void cancel()
  {
    abort();
  }

  public boolean isCancelled()
  {
    return getAborted();
  }

  /**
   * range.end is inclusive, so the limit is end - offset + 1. Example: end 999 and offset 0 give
   * 1000. With no range, the limit is Long.MAX_VALUE.
   */
  public void setRange(RangeSpec range, long offset)
  {
    lastPosition = 0L;
    if(range != null)
      limit = (range.end - offset) + 1L;
    else
      limit = 0x7fffffffffffffffL;
  }

  /**
   * The abort flag is read and written under the lock, so a cancel from another thread is seen by
   * advance.
   */
  public synchronized boolean getAborted()
  {
    return aborted;
  }

  public synchronized void abort()
  {
    aborted = true;
  }

  public synchronized void resume()
  {
    aborted = false;
  }


  /**
   * This reports progress only when the position has moved more than interval() since the last
   * report. Otherwise the position is kept as pending. Returns true once the location reaches the
   * limit.
   */
  public boolean advance(long location)
    throws UserCanceledException
  {
    if(getAborted())
    {
      throw new UserCanceledException();
    }
    RemoteFile2 sink = target();
    if(sink != null)
    {
      long delta = location - lastPosition;
      if(delta > interval())
      {
        sink.reportProgress(location);
        lastPosition = location;
        pendingBytes = 0L;
      } else
      {
        pendingBytes = location;
      }
    }
    if(limit > 0L && location >= limit) {
      return true;
    }
    return false;
  }


  /**
   * Any pending position is reported once, then the counters are cleared for the next transfer.
   */
  public void flushPending()
  {
    lastPosition = 0L;
    RemoteFile2 sink = target();
    if(pendingBytes > 0L && sink != null)
      sink.reportProgress(pendingBytes);
    pendingBytes = 0L;
  }
}
