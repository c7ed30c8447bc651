/*
 * Closes one of two dialogs, depending on the constructor used: a BucketPolicyDialog is disposed
 * directly; otherwise GlobalOptionsDialog.closeDialog is called. Nothing is saved in either case.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import resources.bundle.StringUtil;

public final
class CancelAction extends BaseAction implements ActionListener {

	CancelAction(BucketPolicyDialog bucketPolicyDialog) {
		super(StringUtil.tran("cancel"), null, null, null, "cancel");
		this.dialog = bucketPolicyDialog;
	}

	private BucketPolicyDialog dialog;


    private GlobalOptionsDialog owner;


    protected CancelAction(GlobalOptionsDialog owner)
    {
        super(StringUtil.tran("cancel"), null, null, null, "cancel");
        this.owner = owner;

    }

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// Only one of dialog and owner is set per instance; owner is null in the bucket policy
		// case.
		if (dialog != null) {
		dialog.dispose();
		return;
		}
        owner.closeDialog();
	}
}
