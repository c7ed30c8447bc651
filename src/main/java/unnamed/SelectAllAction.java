package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

/**
 * Select All: all files of the active pane (main menu), or all the text of a
 * text field (its pop-up menu).
 */
public final class SelectAllAction extends BaseAction {
	private final JTextComponent textComponent;

	protected SelectAllAction(MainFrame frame) {
		super(StringUtil.tran("Select All"), null, StringUtil.tran("Select all files of the active pane"), null, "select_all");
		this.textComponent = null;
	}

	public SelectAllAction(TextPopupListener owner, JTextComponent textComponent) {
		super(StringUtil.tran("Select All"), null, null, null, "select_all_text");
		this.textComponent = textComponent;
	}

	public SelectAllAction(TextPopupListener2 owner, JTextComponent textComponent) {
		super(StringUtil.tran("Select All"), null, null, null, "select_all_text");
		this.textComponent = textComponent;
	}

	public final void actionPerformed(ActionEvent e) {
		if (textComponent != null) {
			textComponent.requestFocus();
			textComponent.selectAll();
		} else {
			MainFrame.selectAll();
		}
	}

	public final boolean isEnabled() {
		if (textComponent != null) {
			return textComponent.isEnabled() && textComponent.getDocument().getLength() > 0;
		}
		return super.isEnabled();
	}
}
