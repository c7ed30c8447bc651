package unnamed;

import java.security.cert.X509Certificate;

/**
 * A class for holding the information about the entries of a java keystore
 * object (for example, the alias and certificate)
 */
public final class KeystoreEntry
{
	/**
	 * The alias for this keystore entry
	 */
	public String alias;

	/**
	 * The certificate associated with this keystore entry
	 */
	public X509Certificate certificate = null;

	/**
	 * Whether this entry has a private key associated with it
	 */
	public boolean hasPrivateKey = false;

	/**
	 * "Default" constructor. Invokes the 2-param constructor.
	 *
	 * @param alias
	 *            The entry's alias
	 */
	public KeystoreEntry(String alias)
	{
		// Entries built this way always start with a null certificate and hasPrivateKey false;
		// callers must set hasPrivateKey themselves.
		this(alias, null);
	}

	/**
	 * "Full" constructor.
	 *
	 * @param alias
	 *            The entry's alias
	 * @param certificate
	 *            The entry's associated certificate (not stored; the
	 *            certificate field is left null)
	 */
	private KeystoreEntry(String alias, X509Certificate certificate)
	{
		this.alias = alias;
		this.certificate = null;
	}

	/**
	 * A simple method for retrieving a reference to the entry's alias
	 * if it has no private key, or a HTML formatted string constructed
	 * from the alias and a filler message if it does
	 *
	 * @return A reference to the entry's alias or a HTML formatted string
	 * constructed from the alias and a filler message, as per above
	 */
	@Override
	public final String toString()
	{
		// A JLabel renders text starting with "<html>" as HTML, so private-key entries show on two
		// lines. A null alias gives "null" in the HTML and null otherwise.
		if (hasPrivateKey)
			return "<html><b>" + //$NON-NLS-1$
				   "<font color=black>" + alias + "</font>" + //$NON-NLS-1$ //$NON-NLS-2$
				   "<br>" + //$NON-NLS-1$
				   "<font color=blue>(has private key)</font>" + //$NON-NLS-1$
				   "</b></html>"; //$NON-NLS-1$
		else
			return alias;
	}
}
