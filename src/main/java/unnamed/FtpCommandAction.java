/*
 * Action built by CommandBar for one scripted command from ftpcmd.xml; performing it hands its
 * command lines to the owning bar's runCommands, which starts a CommandRunner thread.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Vector;

import resources.bundle.StringUtil;

public final class FtpCommandAction extends BaseAction {
    private Vector commands = new Vector();
    private CommandBar owner = null;

    protected FtpCommandAction(final CommandBar app,
                               final String cmdLabel,
                               final Vector cmds,
                               final String tip) {
        super((AppContext.getInstance().registered ?
                "" : StringUtil.PRO_PREFIX) + cmdLabel, null, tip, null, "ftp_command");
        owner = app;
        commands = cmds;
    }

    public final void actionPerformed(final ActionEvent e) {
        owner.runCommands(commands);
    }

    /**
     * Read on every call, so enabling follows the current registered flag, while the PRO_PREFIX in
     * the label was fixed at construction.
     */
    public final boolean isEnabled() {
        return AppContext.getInstance().registered;
    }
}
