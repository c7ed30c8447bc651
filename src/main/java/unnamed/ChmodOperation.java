/*
 * Runs one queued attribute change on a remote file through the FTP session and reports it, and
 * also holds static helpers for fixed-width byte fields. Those helpers read and write
 * NUL-terminated strings and space-padded octal numbers, and sum a buffer's bytes as unsigned
 * values.
 */
package unnamed;

import resources.bundle.StringUtil;

public class ChmodOperation
  implements FileAction
{
  private int priority;
  private Credential handler;

  /**
   * The chmod flag sets the order value: true gives Integer.MAX_VALUE and false gives 1.
   */
  public ChmodOperation(Credential fs, boolean chmod)
  {
    priority = 0x7fffffff;
    handler = null;
    handler = fs;
    if(chmod == true)
      priority = 0x7fffffff;
    else
      priority = 1;
  }

  /**
   * The file must be an FtpFile, or the cast throws ClassCastException; the credential is passed
   * to the session as given.
   */
  public void run(RemoteFile rf, ActionContext ac) throws java.io.IOException, CloudFrontException
  {
    FtpSession ftpClient = ac.currentFolder;
    ftpClient.setFileAttributes((FtpFile)rf, handler);
    ac.notifyMessage(StringUtil.tran("ok") + " " + rf);
  }

  public void finish(ActionContext ac)
  {
  }

  public int getOrder()
  {
    return priority;
  }

  public boolean isRecursive()
  {
    return false;
  }

  public boolean isInterruptible()
  {
    return false;
  }

  public boolean isQueueable()
  {
    return true;
  }

  public boolean requiresConnection()
  {
    return true;
  }

  public ChmodOperation() {
  }

  /**
   * Skips leading spaces and '0's, then stops at NUL or at a space after digits; each digit shifts
   * the total left three bits. For example, " 0755 " gives 7, then 7*8+5=61, then 61*8+5=493.
   */
  public static long parseOctal(byte[] bufTokenBuf, int bufTokenOff, int nSize)
  {
    long l = 0L;
    boolean stillPadding = true;
    int nEnd = bufTokenOff + nSize;
    for(int i = bufTokenOff; i < nEnd; i++) {
      if(bufTokenBuf[i] == 0)
        break;
      if((bufTokenBuf[i] == 32) || (bufTokenBuf[i] == 48)) {
        if(stillPadding)
          continue;
        if(bufTokenBuf[i] == 32)
          break;
      }
      stillPadding = false;
      l = (l << 3) + (bufTokenBuf[i] - 48);
    }
    return l;
  }

  public static StringBuffer readString(byte[] buf, int off, int nSize)
  {
    StringBuffer sbBuffer = new StringBuffer(nSize);
    int nEnd = off + nSize;
    for(int i = off; i < nEnd; i++) {
      if(buf[i] == 0)
        break;
      sbBuffer.append((char) buf[i]);
    }

    return sbBuffer;
  }

  /**
   * Copies at most nSize characters, each narrowed to one byte, and fills the rest of the field
   * with zeros; returns off + nSize.
   */
  public static int writeString(StringBuffer strbuf, byte[] buf, int off, int nSize)
  {
    int k = 0;
    for(k = 0; (k < nSize) && (k < strbuf.length()); k++)
    {
      buf[off + k] = (byte) strbuf.charAt(k);
    }
    for(; k < nSize; k++)
    {
      buf[off + k] = 0;
    }

    return off + nSize;
  }

  /**
   * The field's last byte is NUL and the one before it a space, with digits right-aligned before
   * them and leading spaces. For example, val=8 and nSize=6 gives "  10 \0". Digits that do not
   * fit are dropped, and nSize must be at least 3.
   */
  public static int writeOctal(long val, byte[] buf, int off, int nSize)
  {
    int k = nSize - 1;

    buf[(off + k)] = 0;
    k--;
    buf[(off + k)] = 32;
    k--;

    if(val == 0L)
    {
      buf[(off + k)] = 48;
      k--;
    } else
    {
      for(long lval = val; (k >= 0) && (lval > 0L); k--)
      {
        buf[(off + k)] = (byte) (0x30 + (byte) (int) (lval & 0x7L));

        lval >>= 3;
      }
    }
    for(; k >= 0; k--)
    {
      buf[(off + k)] = 32;
    }
    return off + nSize;
  }

  /**
   * The width is always 12 whatever nSize is: it formats into 13 bytes and copies the first 12, so
   * the NUL is left out and the field ends in a space.
   */
  public static int writeOctalField(long val, byte[] buf, int off, int nSize)
  {
    byte[] obuf = new byte[13];

    writeOctal(val, obuf, 0, 13);

    System.arraycopy(obuf, 0, buf, off, 12);

    return off + 12;
  }

  /**
   * Masking with 0xFF counts bytes of 0x80 and above as 128 to 255 rather than as negative.
   */
  public static long checksum(byte[] buf)
  {
    long lSum = 0L;

    for(int i = 0; i < buf.length; i++)
      lSum += 0xFF & buf[i];

    return lSum;
  }
}
