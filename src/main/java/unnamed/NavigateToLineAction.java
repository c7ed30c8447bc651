/*
 * Popup-menu action that asks for a 1-based line number and moves the policy editor's caret to the
 * start of that line, which also refreshes the position label through the caret listener.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.text.Element;

import resources.bundle.StringUtil;

public final class NavigateToLineAction extends BaseAction {
	private BucketPolicyDialog dialog;

	protected NavigateToLineAction(BucketPolicyDialog bucketPolicyDialog) {
		super(StringUtil.tran("Navigate to line") + "...", null, null, null,
				"navigate_to_line");
		this.dialog = bucketPolicyDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		{
			BucketPolicyDialog ed = this.dialog;
			String resp = JOptionPane.showInputDialog(ed,
                            StringUtil.tran("Navigate to line"),
                            StringUtil.tran("Navigate to line"),
                            JOptionPane.INFORMATION_MESSAGE);
			// Null means the input box was cancelled, and nothing happens.
			if (resp != null) {
				try {
					// Non-numeric input throws NumberFormatException here, and out-of-range lines
					// throw the same exception, so both show the one warning box.
					int iLine = Integer.valueOf(resp);
					Element map = ed.policyEditor.getDocument().getDefaultRootElement();
					// With 3 lines, for example, 0 and 4 are rejected, and 3 maps to element index
					// 2.
					if (iLine < 1 || iLine > map.getElementCount()) {
						throw new NumberFormatException(resp);
					}
					Element line = map.getElement(iLine - 1);
					int start = line.getStartOffset();
					ed.policyEditor.setCaretPosition(start);
				} catch (NumberFormatException ex) {
					JOptionPane.showMessageDialog(ed, ex.getMessage(),
                                        StringUtil.tran("Error"),
                                        JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}
}
