/*
 * Popup-menu action that pretty-prints the bucket policy editor's JSON through JsonFormatter and
 * replaces the editor text when that succeeds.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

public final class FormatAction extends BaseAction {
	private BucketPolicyDialog dialog;

	protected FormatAction(BucketPolicyDialog bucketPolicyDialog) {
		super(StringUtil.tran("Format"), null, null, null, "format");
		this.dialog = bucketPolicyDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		{
			BucketPolicyDialog ed = this.dialog;
                String text = ed.policyEditor.getText();
			try {
				String s = JsonFormatter.format(text);
				ed.policyEditor.setText(s);
			} catch (IOException ex) {
				// On a parse failure the text stays as it was, and the message goes to the status
				// bar, its tooltip for long messages, and a warning box.
				ed.statusLabel.setText(ex.getMessage());
				ed.statusLabel.setToolTipText(ex.getMessage());
				JOptionPane.showMessageDialog(ed, ex.getMessage(),
						StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
			}

		}
	}
}
