/*
 * Reconnects one fixed remote connection through its owning panel. The label shows the site name,
 * and the tooltip shows the host, prefixed with "user@" unless the site is anonymous.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

public final class ReconnectAction extends BaseAction
{
	private FtpFile connection = null;
	private FilePanel owner = null;
	// --------------------------------------------------------------------------------------------
	protected ReconnectAction(FilePanel owner, FtpFile connection)
	{
		// The cast requires the connection's site to be a Site; any other type throws
		// ClassCastException when the action is built.
		super(tran("Reconnect") + ": " + connection.getSite().getName(),
			  AppContext.refreshIcon,
			  tran("Reconnect") + ": " + (((Site)connection.getSite()).isAnonymous() ?
			    connection.getSite().getHost() :
			    connection.getSite().getUser() + '@' + connection.getSite().getHost()),
			  null, "reconnect");
		this.owner = owner;
		this.connection = connection;
	}
	// --------------------------------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		owner.reconnect(connection, true);
	}
	// --------------------------------------------------------------------------------------------
}
