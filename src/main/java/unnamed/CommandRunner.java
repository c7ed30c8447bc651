/*
 * Worker thread that runs a list of command lines against directory panels. Each line first has
 * its placeholders filled: "%f" from the selected file's name or a dialog, "%d[text]" from a
 * dialog showing that text. The result is added to the CommandBar's history and passed to each
 * target panel's directory model through load, waiting while a panel has a pending directory.
 * Cancelling any dialog ends the whole run.
 */
package unnamed;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

public final class CommandRunner extends Thread {
    private Vector commands = null;
    private CommandBar owner = null;

    public CommandRunner(final CommandBar commandBar,
                         final Vector cmds) {
        super();
        owner = commandBar;
        commands = cmds;
    }

    /**
     * The active view is read when the thread runs, not when it was created; anything but a
     * RemoteDirectoryPanel ends the run without doing anything.
     */
    public final void run() {
        Cancelable cancel = null;
        if ((cancel = AppContext.getInstance().getActiveView()) == null) return;
        if (!(cancel instanceof RemoteDirectoryPanel)) return;
        String currentCommand = null;
        RemoteDirectoryPanel currentPanel = (RemoteDirectoryPanel) cancel;
        RemoteDirectoryPanel targetPanel = null;
        int beginArgPos = -1;
        int endCommandPos = -1;
        int fileCharOffset = -1;
        int selectedRow = -1;
        String commandSubstr = null;
        String commandSuffix = null;
        String argName = null;
        String argValue = null;
        FtpFile arg = null;
        boolean cancelCommand = false;
        Component comps[] = null;
        Vector activePane = null;
        Cancelable targetTab = null;
        for (Iterator i = commands.iterator(); i.hasNext(); ) {
            //look for dynamic arguments: "%d[prompt]" asks the user, "%f" uses the selected file name
            beginArgPos = (currentCommand = ((String) i.next())).indexOf("%d[");
            fileCharOffset = currentCommand.indexOf("%f");
            // Loops while either placeholder remains, always expanding the one that comes first in
            // the line; both positions are looked up again after each substitution because the
            // text length changed.
            while (Math.max(beginArgPos, fileCharOffset) >= 0) {
                if ((fileCharOffset >= 0) && ((beginArgPos < 0) || (beginArgPos >= fileCharOffset))) {
                    //user supplied filename argument
                    endCommandPos = fileCharOffset + "%f".length();

                    commandSuffix = currentCommand.substring(endCommandPos);

                    arg = null;
                    // Uses column 0 of the selected row; with no selection the user is asked for a
                    // name instead, with the line as the dialog title.
                    if ((selectedRow = currentPanel.fileTable.getSelectedRow()) >= 0) {
                        arg = (FtpFile) currentPanel.fileTable.getValueAt(selectedRow, 0); // row 0 is ".."
                    }

                    if (arg != null) {
                        argValue = arg.getName();
                    } else {
                        argName = StringUtil.tran("Name") + " %f";
                        argValue = JOptionPane.showInputDialog(
                                AppContext.getInstance().getWindow(),
                                argName,
                                currentCommand,
                                JOptionPane.QUESTION_MESSAGE);
                    }

                    if (argValue != null) {
                        // E.g. "get %f" with a.txt selected becomes "get a.txt"; the text after %f
                        // is kept.
                        currentCommand = currentCommand.substring(0, fileCharOffset) +
                                argValue + commandSuffix;

                        beginArgPos = currentCommand.indexOf("%d[");
                        fileCharOffset = currentCommand.indexOf("%f");

                    } else {
                        // A cancelled dialog returns null; this break and the return below drop
                        // this line and every later one.
                        cancelCommand = true;
                        break;
                    }

                } else {

                    // The prompt runs from after "%d[" up to the first "]" after it, so each "%d["
                    // needs a closing bracket. E.g. "cd %d[Folder]/x" shows "Folder", and typing
                    // pub gives "cd pub/x".
                    endCommandPos = currentCommand.indexOf("]", beginArgPos);

                    //append remainder of string to end of command
                    commandSuffix = currentCommand.substring(endCommandPos + 1);

                    commandSubstr = currentCommand.substring(
                            beginArgPos + "%d[".length(),
                            endCommandPos);

                    if ((argValue = JOptionPane.showInputDialog(
                            AppContext.getInstance().getWindow(),
                            commandSubstr,
                            currentCommand,
                            JOptionPane.QUESTION_MESSAGE)) != null) {
                        currentCommand = currentCommand.substring(0, beginArgPos) +
                                argValue + commandSuffix;

                        beginArgPos = currentCommand.indexOf("%d[");
                        fileCharOffset = currentCommand.indexOf("%f");

                    } else {
                        cancelCommand = true;
                        break;
                    }
                }
            }
            if (cancelCommand) {
                return;
            }

            // Same history rule as CommandBar: appended only when it differs from the last entry.
            if ((owner.commandBox.getItemCount() == 0) ||
                    (!owner.commandBox.getItemAt(
                            owner.commandBox.getItemCount() - 1).toString().equals(currentCommand))) {
                owner.commandBox.addItem(currentCommand);
            }
            owner.commandBox.setSelectedItem(currentCommand);
            activePane = new Vector();

            // When the bar is ready the line goes to every RemoteDirectoryPanel: the single local
            // or remote view when that side has at most one tab, else each matching component of
            // that tab pane. Otherwise only the panel active at the start gets it.
            if (owner.isReady()) {
                if (AppContext.getInstance().getMainFrame().localTabCount <= 1) {
                    if ((targetTab = AppContext.getInstance().getLocalView()) instanceof RemoteDirectoryPanel) {
                        activePane.add(targetTab);
                    }
                } else {
                    comps = AppContext.getInstance().getMainFrame().localTabs.getComponents();
                    for (int c = 0; c < comps.length; c++) {
                        if (comps[c] instanceof RemoteDirectoryPanel) {
                            activePane.add(comps[c]);
                        }
                    }
                }

                if (AppContext.getInstance().getMainFrame().remoteTabCount <= 1) {
                    if ((targetTab = AppContext.getInstance().getRemoteView()) instanceof RemoteDirectoryPanel) {
                        activePane.add(targetTab);
                    }
                } else {
                    comps = AppContext.getInstance().getMainFrame().remoteTabs.getComponents();
                    for (int c = 0; c < comps.length; c++) {
                        if (comps[c] instanceof RemoteDirectoryPanel) {
                            activePane.add(comps[c]);
                        }
                    }
                }

            } else {
                activePane.add(currentPanel);
            }

            // Hands the line to each panel once its directory model has no pending directory; busy
            // panels stay in the list and are retried. Panels not loaded or without a current file
            // are dropped without receiving it. Lines go out in order, the next only after this
            // one reached every target.
            while (activePane.size() > 0) {
                for (int a = 0; a < activePane.size(); a++) {
                    if ((targetPanel = ((RemoteDirectoryPanel) activePane.get(a))).isLoaded() &&
                            targetPanel.getCurrentFile() != null) {
                        if (targetPanel.getDirectoryModel().getPendingDir() == null) {
                            targetPanel.getDirectoryModel().load(currentCommand, false);
                            activePane.remove(a);
                            // Steps back after a removal so the element that shifted into slot a
                            // is not skipped.
                            a--;
                        }
                    } else {
                        activePane.remove(a);
                        a--;
                    }
                }
                try {
                    // Waiting on the commands monitor pauses 100 ms between passes, and once more
                    // after the list empties; wait needs that lock held.
                    synchronized (commands) {
                        commands.wait(100);
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }
}
