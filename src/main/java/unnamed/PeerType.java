/*
 * Enumerates three peer kinds: Client, Service and Unknown.
 */
package unnamed;

public enum PeerType {
	Client, Service, Unknown
}
