package unnamed;

final class TransferProgress
  implements FlowControl
{
  
  long threshold = 65535L;


  private long lastPosition = 0L;


  private long limit = 0L;


  private long pendingBytes = 0L;


  RemoteFile2 sink;


  private boolean aborted = false;


  public long availableWindow(long size, long ceiling)
  {
    return Math.min(limit - size, ceiling);
  }

  public void setRange(RangeSpec range, long offset)
  {
    lastPosition = 0L;
    if(range != null)
      limit = (range.end - offset) + 1L;
    else
      limit = 0x7fffffffffffffffL;
  }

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


  public boolean advance(long location)
    throws UserCanceledException
  {
    if(getAborted())
    {
      throw new UserCanceledException();
    }
    if(sink != null)
    {
      long delta = location - lastPosition;
      if(delta > threshold)
      {
        sink.reportProgress(location);
        lastPosition = location;
        pendingBytes = 0L;
      } else
      {
        pendingBytes = location;
      }
    }
    if(location >= limit) {
      return true;
    }
    return false;
  }


  public void flushPending()
  {
    lastPosition = 0L;
    if(pendingBytes > 0L)
      sink.reportProgress(pendingBytes);
    pendingBytes = 0L;
  }
}
