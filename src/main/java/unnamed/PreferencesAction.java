package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Preferences: the global options of the program.
 */
public final class PreferencesAction extends BaseAction {
	private final MainFrame frame;

	protected PreferencesAction(MainFrame frame) {
		super(StringUtil.tran("Preferences"), null, StringUtil.tran("Global options"), null, "preferences");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		frame.showGlobalOptions();
	}
}
