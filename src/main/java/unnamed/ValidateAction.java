/*
 * Checks that the bucket policy editor text is well-formed JSON by streaming it through a Jackson
 * parser, then reports the outcome in a message box; errors also go to the status bar and its
 * tooltip.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import resources.bundle.StringUtil;

final class ValidateAction implements ActionListener {

	ValidateAction(BucketPolicyDialog bucketPolicyDialog) {
		this.dialog = bucketPolicyDialog;
	}

	private BucketPolicyDialog dialog;

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		{
			BucketPolicyDialog ed = this.dialog;
			try {
				String text = ed.policyEditor.getText();
				// Tokens are read and dropped, so no policy fields or values are examined, and
				// empty text yields no tokens and is reported as valid.
				JsonFactory f = new ObjectMapper().getJsonFactory();
				JsonParser jp = f.createJsonParser(text);
				// Reading every token is enough to detect syntax errors
				while (jp.nextToken() != null) {
				}
				JOptionPane.showMessageDialog(ed,
						StringUtil.tran("Syntax is valid") + ".",
						StringUtil.tran("Validate"),
						JOptionPane.PLAIN_MESSAGE);
			} catch (IOException ex) {
				// Jackson parse errors are IOExceptions, and their message usually includes the
				// line and column, which the position label can be compared against.
				ed.statusLabel.setText(ex.getMessage());
				ed.statusLabel.setToolTipText(ex.getMessage());
				JOptionPane.showMessageDialog(ed, ex.getMessage(),
						StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
			}

		}
	}
}
