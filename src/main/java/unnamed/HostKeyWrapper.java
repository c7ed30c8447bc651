/*
 * Wraps a HostKey and passes equals and hashCode on to that key.
 */
package unnamed;

public final class HostKeyWrapper extends HostKeyChecker
{
  private HostKey key = null;

  HostKeyWrapper(HostKey hkey)
  {
    key = hkey;
  }

  @Override
  public boolean equals(Object obj) {
    return key.equals(obj);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }
}
