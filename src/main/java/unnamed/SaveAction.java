package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAction implements ActionListener {

	SaveAction(BucketPolicyDialog bucketPolicyDialog) {
		this.dialog = bucketPolicyDialog;
	}

	private BucketPolicyDialog dialog;

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		new Thread(new SaveTask(this.dialog)).start();
	}
}
