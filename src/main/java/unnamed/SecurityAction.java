package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Register: enter a licence code. Disabled once the program is registered.
 * Panes bind it to their key map too.
 */
public final class SecurityAction extends BaseAction {
	private final MainFrame frame;

	protected SecurityAction(MainFrame frame) {
		super(StringUtil.tran("Register") + "...", null, StringUtil.tran("Register the program with a licence code"), null, "register");
		this.frame = frame;
	}

	public SecurityAction(FilePanel panel) {
		this((MainFrame) null);
	}

	public final void actionPerformed(ActionEvent e) {
		MainFrame screen = frame != null ? frame : AppContext.getMainFrame();
		if (screen != null) {
			screen.showRegistration();
		}
	}

	public final boolean isEnabled() {
		return super.isEnabled() && !AppContext.getInstance().registered;
	}
}
