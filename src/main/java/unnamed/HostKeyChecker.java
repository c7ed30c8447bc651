/*
 * Builds the host-key verifier once, at construction, from the application config and keeps it for
 * getVerifier. If that config raises HostKeyException, the reason is written to the status log and
 * a fallback verifier is used instead. The fallback trusts no host, logs key mismatches as
 * warnings and denies unknown and new hosts.
 */
package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HostKeyChecker
{
  static Log log = LogFactory.getLog(HostKeyChecker.class);

  private HostKeyVerifier verifier = null;
  private HostKeyWrapper hostKeyWrapper = null;

  String hostName = null;
  String hostKey = null;

  public HostKeyChecker() {
    verifier = createVerifier();
  }

  public final void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public final void setHostKey(String hostKey) {
    this.hostKey = hostKey;
  }

  /**
   * Only writes a debug line; it returns false on every call.
   */
  protected static boolean denyUnknownHost(String host, boolean permanent)
  {
    log.debug("Denied " + host + ": Unknown host.");
    return false;
  }

  /**
   * Any HostKeyException from building the default verifier is caught here, so the constructor
   * never fails because of it.
   */
  private HostKeyVerifier createVerifier()
  {
    try {
      return new DefaultHostKeyVerifier(this, AppContext.getInstance().getConfig());
    } catch(HostKeyException e) {
      AppContext.getInstance().getStatusLog(null).addMessage(e.getMessage());
      AppContext.getInstance().getStatusLog(null).addMessage("Host verification disabled.");

      return new HostKeyVerifier()
      {
        @Override
        public final boolean isTrusted(String host, HostKey knownKey)
        {
          // With no verifier configured, no known key is trusted.
          return false;
        }

        @Override
        public final void onMismatch(String host, HostKey knownKey, HostKey lookupKey)
        {
          HostKeyChecker.log.warn("Host-key mismatch: allowed host-key, '" + knownKey.getText() + "', does not match actual host-key, '" + lookupKey.getText() + "'.");
        }

        @Override
        public final void onUnknownHost(String host, HostKey key)
        {
          HostKeyChecker.denyUnknownHost(host, false);
        }

        @Override
        public final void onNewHost(String host, HostKey lookupKey)
        {
          new HostKeyWrapper(lookupKey);
          HostKeyChecker.denyUnknownHost(host, false);
        }
      };
    }
  }

  final VerifierBase getVerifier()
  {
    return verifier;
  }
}
