package unnamed;

import javax.swing.Icon;

import resources.images.ImageLoader;

/** Icons of the keystore entry lists: a certificate entry, and an entry that holds a private key. */
public final class KeystoreIcons {
	public static final Icon entryIcon = ImageLoader.installIcon("certificate.gif");
	public static final Icon privateKeyIcon = ImageLoader.installIcon("key.gif");

	public KeystoreIcons() {
	}
}
