/*
 * Keeps the bucket policy dialog's position label showing the caret's 1-based line and column as
 * "line | column".
 */
package unnamed;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;

final class CaretUpdateListener implements CaretListener {
	private BucketPolicyDialog dialog;

	CaretUpdateListener(BucketPolicyDialog bucketPolicyDialog) {
		this.dialog = bucketPolicyDialog;
	}

	@Override
	public final void caretUpdate(CaretEvent caretEvent) {
		BucketPolicyDialog ed = this.dialog;

		int i = 1;
		int j = 1;

		// Shows the 1-based line and column of the caret
		int pos = ed.policyEditor.getCaretPosition();
		Element map = ed.policyEditor.getDocument().getDefaultRootElement();
		// The root element's children are the lines, so its child index is the 0-based line
		// number; e.g. caret 12 on a line starting at offset 10 gives column 3.
		int idx = map.getElementIndex(pos);
		Element line = map.getElement(idx);
		j = pos - line.getStartOffset() + 1;
		i = idx + 1;

		ed.positionLabel.setText(i + " | " + j);
	}
}
