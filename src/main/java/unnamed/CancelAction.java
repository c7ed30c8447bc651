package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener {

	CancelAction(BucketPolicyDialog bucketPolicyDialog) {
		this.dialog = bucketPolicyDialog;
	}

	private BucketPolicyDialog dialog;

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		dialog.dispose();
	}
}
