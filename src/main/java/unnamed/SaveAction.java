/*
 * Save action with two uses chosen by constructor. In the bucket policy dialog it starts a
 * SaveTask on a new thread; in a file pane it calls setBookmarkState with the remote flag.
 * isEnabled returns true for the dialog and remote cases. For the local case it requires the
 * active panel's selected entry to exist and not be special.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import static resources.bundle.StringUtil.tran;

public final class SaveAction extends BaseAction implements ActionListener {

	SaveAction(BucketPolicyDialog bucketPolicyDialog) {
		super(tran("Save"), null, null, null, null);
		this.dialog = bucketPolicyDialog;
	}

	private BucketPolicyDialog dialog;

	private FilePanel owner = null;
	private boolean remote = false;
	// ----------------------------------------------------------------------
	protected SaveAction(FilePanel owner, boolean remote)
	{
		// The label and command differ by side, e.g. save_remote_path versus save_local_path.
		super(tran("Save") + " " + (remote ? tran("Remote Path") : tran("Local Path")), null, null, null, remote ? "save_remote_path" : "save_local_path");
		this.owner = owner;
		this.remote = remote;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		if (dialog != null) {
		// A new thread keeps the event thread free while SaveTask runs the session calls.
		new Thread(new SaveTask(this.dialog)).start();
		return;
		}
		owner.setBookmarkState(remote);
	}
	// --------------------------------------------------------------------------------------------
	@Override
	public final boolean isEnabled()
	{
		if (remote || dialog != null)
			return true;
		else
		{
			FilePanel panel = (FilePanel)AppContext.getApp().getActivePanel();
			if (panel.getSelectedEntry()==null || panel.getSelectedEntry().isSpecial() ||
				panel.getSelectedEntry()==null)
				return false;
		}
		return true;
	}
	// --------------------------------------------------------------------------------------------
}
