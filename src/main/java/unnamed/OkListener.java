/*
 * Builds an Origin from the dialog's fields when OK is pressed. An S3 origin needs a selected
 * bucket, and a custom origin needs a non-blank domain; a missing value gets the error color and
 * the dialog stays open. Only a built origin is stored on the dialog, with confirmed set and the
 * dialog disposed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jets3t.service.model.cloudfront.CustomOrigin.OriginProtocolPolicy;

final class OkListener implements ActionListener {
	private OriginDialog dialog;
	
	OkListener(OriginDialog owner) {
		dialog = owner;
	}

	
	public final void actionPerformed(ActionEvent actionEvent) {
		Origin origin = null;
		if (dialog.s3OriginRadio.isSelected()) {
			if (dialog.bucketCombo.getSelectedItem() == null) {
				dialog.bucketCombo.setBackground(AppContext.ERROR_COLOR);
			} else {
				// Clears any earlier error marking by borrowing the domain field's normal color.
				dialog.bucketCombo.setBackground(dialog.domainField.getBackground());
				// No identity chosen gives an S3 origin with a null identity.
				if (dialog.identityCombo.getSelectedItem() == null
						|| dialog.identityCombo.getSelectedItem().toString().trim().equals("")) {
					origin = new S3Origin(dialog.originIdField.getText().trim(),
							dialog.bucketCombo.getSelectedItem().toString(), null);
				} else {
					String identity = dialog.identityCombo.getSelectedItem().toString().trim();
					if (!identity.startsWith("origin-access-identity/cloudfront/")) {
						identity = "origin-access-identity/cloudfront/" + identity;
					}
					origin = new S3Origin(dialog.originIdField.getText().trim(),
							dialog.bucketCombo.getSelectedItem().toString(), identity);
				}
			}
		} else if (dialog.domainField.getText().trim().equals("")) {
			dialog.domainField.setBackground(AppContext.ERROR_COLOR);
		} else {
			dialog.domainField.setBackground(dialog.httpPortSpinner.getBackground());
			// Port spinner values are Integers of at least 1 from their number models.
			origin = new CustomOrigin(dialog.originIdField.getText().trim(), dialog.domainField
					.getText(), dialog.httpOnlyRadio.isSelected() ? OriginProtocolPolicy.HTTP_ONLY
					: OriginProtocolPolicy.MATCH_VIEWER, (Integer)dialog.httpPortSpinner.getValue(),
					(Integer)dialog.httpsPortSpinner.getValue());
		}
		if (origin != null) {
			dialog.origin = origin;
			dialog.confirmed = true;
			dialog.dispose();
		}
	}
}
