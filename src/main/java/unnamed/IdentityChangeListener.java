/*
 * Handles identity combo selections: blank ones are ignored, and the bracketed create entry starts
 * a NewIdentityThread. A mapped identity with a comment fills the comment and canonical ID fields,
 * and any other key starts a CreateIdentityTask for the dialog's bucket prefix.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IdentityChangeListener implements ActionListener {
	private OriginDialog dialog;
	
	IdentityChangeListener(OriginDialog owner) {
		dialog = owner;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		if (dialog.identityCombo.getSelectedItem() == null
				|| dialog.identityCombo.getSelectedItem().toString().trim().equals("")) {
			return;
		}
		String identityKey = dialog.identityCombo.getSelectedItem().toString().trim();
		// Only the create entry starts with '<'.
		if (identityKey.startsWith("<")) {
			new Thread(new NewIdentityThread(dialog)).start();
			return;
		}
		AccessIdentity identity = (AccessIdentity)dialog.identitiesById.get(identityKey);
		if (identity != null && identity.comment != null) {
			dialog.commentField.setText(identity.comment);
			dialog.canonicalIdField.setText(identity.canonicalUserId);
			return;
		}
		String bucketName = dialog.bucketPrefix;
		new Thread(new CreateIdentityTask(dialog, bucketName)).start();
	}
}
