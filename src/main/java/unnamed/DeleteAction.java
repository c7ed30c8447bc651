/*
 * Deletes one entry per run call using the context's current session and reports ok through the
 * context. finish then runs directory cleanup only if at least one plain file was deleted by the
 * runs on this instance.
 */
package unnamed;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class DeleteAction implements FileAction {
    private static Log log = LogFactory.getLog(DeleteAction.class);
    /**
     * Set only when a deleted entry is a file and never reset, so it stays true for every later
     * finish on this instance.
     */
    private boolean anyFileDeleted = false;

    public final void run(RemoteFile file, ActionContext context) {
        try {
            // A false result is not yet final: the code below checks whether the entry still
            // exists and whether the directory fallback applies.
            if (file.delete(context.currentFolder)) {
                if (file.isFile()) {
                    this.anyFileDeleted = true;
                }

                context.notifyMessage(StringUtil.tran("ok") + " " + file.getName());
            } else {
                if (!file.exists()) {
                    throw new IOException("Failed to delete " + file.getName());
                }

                if (DirectoryEntry.isDirectoryPath(file.getPath())) {
                    try {
                        // Errors from the directory fallback are logged and shown but not thrown.
                        // isDeleted then decides the outcome, and a directory removed this way
                        // returns without an ok message.
                        DirectoryEntry.deleteLocalDirectory();
                    } catch (IOException e) {
                        log.error(e.getMessage());
                        AppContext.getErrorHandler().showError(e.getMessage());
                    }

                    if (!file.isDeleted()) {
                        throw new IOException("Failed to delete " + file.getName());
                    }

                    return;
                }

                throw new IOException("Failed to delete " + file.getName());
            }

        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void finish(ActionContext context) {
        try {
            if (this.anyFileDeleted) {
                DirectoryEntry.cleanupDirectories();
            }

        } catch (IOException e) {
            // A cleanup failure is only logged, so finish itself never reports it to the caller.
            log.error(e);
        }
    }

    public final int getOrder() {
        return Integer.MAX_VALUE;
    }

    public final boolean requiresConnection() {
        return false;
    }

    public final boolean isRecursive() {
        return false;
    }

    public final boolean isInterruptible() {
        return false;
    }

    public final boolean isQueueable() {
        return true;
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
