/*
 * Reveals one entry, fixed at construction, in the platform file manager; the label includes the
 * environment's display name.
 */
package unnamed;

import static resources.bundle.StringUtil.tran;

public final class RevealAction extends BaseAction
{
	private FilePanel owner = null;
	private RemoteFile entry;
	// ----------------------------------------------------------------------
	protected RevealAction(FilePanel owner, RemoteFile entry)
	{
		super(tran("Reveal in") + " " + Environment.displayName, null, null, null, "open_in_file_manager");
		this.owner = owner;
		this.entry = entry;
	}
	// ----------------------------------------------------------------------
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// Acts on the entry captured when the action was built, not on whatever the panel has
		// selected now.
		FilePanel.revealInFileManager(entry);
	}
	// --------------------------------------------------------------------------------------------
}
