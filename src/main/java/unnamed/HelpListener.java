/*
 * Opens a fixed help page on managing CloudFront distributions through WindowUtil.openUrl when the
 * dialog's help button is pressed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpListener implements ActionListener {
	private OriginDialog dialog;
	
	HelpListener(OriginDialog owner) {
		dialog = owner;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		String AMAZON_CFG_HELP = "http://blog.example/2013/06/how-to-manage-cloudfront-distribution.html";
		WindowUtil.openUrl(AMAZON_CFG_HELP);
	}
}
