/*
 * Keeps the chain of target folders during a rename, starting from the root folder. push resolves
 * an entry's target name against the top folder and adds the result, and pop drops the top.
 * Empty-stack and null cases are reported through Alerts.warn.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FolderStack {
    List folders = new ArrayList();

    public void push(RemoteFile file) {
        FtpFile current;
        // On an empty stack, peek warns and returns null, so push warns a second time and adds
        // nothing.
        if ((current = this.peek()) == null) {
            Alerts.warn("Context folder is null during rename");
        } else {
            FtpFile folder = FtpFile.resolve(current, file.getTargetName());
            this.folders.add(folder);
        }
    }

    public void pop() {
        if (this.folders.size() > 0) {
            this.folders.remove(this.folders.size() - 1);
        } else {
            Alerts.warn("Context folder stack is empty during rename");
        }
    }

    public FolderStack(RenameAction action, FtpFile rootFolder) {
        this.folders.add(rootFolder);
    }

    public FtpFile peek() {
        if (this.folders.size() > 0) {
            return (FtpFile) this.folders.get(this.folders.size() - 1);
        } else {
            Alerts.warn("Context folder stack is empty during rename");
            return null;
        }
    }
}
