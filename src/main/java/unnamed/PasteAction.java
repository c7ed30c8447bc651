package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

/**
 * "Paste" in the clipboard menu of a text field.
 */
public final class PasteAction extends BaseAction {
	private final JTextComponent textComponent;

	PasteAction(Object popupListener, JTextComponent textComponent) {
		super(StringUtil.tran("Paste"), null, null, null, "paste");
		this.textComponent = textComponent;
		setEnabled(textComponent.isEditable() && textComponent.isEnabled());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.textComponent.paste();
	}
}
