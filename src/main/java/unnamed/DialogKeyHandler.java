package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import resources.bundle.StringUtil;

/**
 * Escape closes the properties dialog.
 */
public final class DialogKeyHandler extends BaseAction {
	private final PropertiesDialog dialog;

	DialogKeyHandler(PropertiesDialog dialog) {
		super(StringUtil.tran("Close"), null, null, null, null);
		this.dialog = dialog;
		setKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.close();
	}
}
