/*
 * Unmounts one connection through its owning panel. The label shows the bucket name that
 * S3FileSystem extracts from the connection's name.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

public final class UnmountAction extends BaseAction
{
	private FtpFile connection = null;
	private FilePanel owner = null;
	// --------------------------------------------------------------------------------------------
	protected UnmountAction(FilePanel owner, FtpFile connection)
	{
		super(tran("Unmount") + " " + S3FileSystem.getBucketName(connection.getName()), null, null, null, null);
		this.owner = owner;
		this.connection = connection;
	}
	// --------------------------------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// Acts on the connection captured when the action was built, not on the panel's current
		// selection.
		owner.unmount(connection);
	}
	// --------------------------------------------------------------------------------------------
}
