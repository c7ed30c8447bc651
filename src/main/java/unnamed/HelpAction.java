/*
 * Help button listener for the bucket policy dialog; it calls WindowUtil.openHelp with an empty
 * string.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpAction implements ActionListener {

	HelpAction(BucketPolicyDialog bucketPolicyDialog) {
		this.dialog = bucketPolicyDialog;
	}

	private BucketPolicyDialog dialog;

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		WindowUtil.openHelp("");
	}
}
