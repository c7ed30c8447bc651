package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

/**
 * "Delete" in the clipboard menu of a text field: removes the selected text.
 */
public final class DeleteAction3 extends BaseAction {
	private final JTextComponent textComponent;

	DeleteAction3(Object popupListener, JTextComponent textComponent) {
		super(StringUtil.tran("Delete"), null, null, null, "delete_text");
		this.textComponent = textComponent;
		setEnabled(textComponent.isEditable() && textComponent.isEnabled() && textComponent.getSelectionStart() != textComponent.getSelectionEnd());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.textComponent.replaceSelection("");
	}
}
