/*
 * Renames each file into the folder on top of the context's FolderStack, using the context's
 * current session, and reports ok on success. A missing stack or a false result from renameTo ends
 * the run with CloudFrontException.
 */
package unnamed;

import resources.bundle.StringUtil;

public class RenameAction implements FileAction {
    private int order;

    /**
     * runLast gives order Integer.MAX_VALUE, otherwise 1.
     */
    public RenameAction(boolean runLast) {
        this.order = Integer.MAX_VALUE;
        if (runLast) {
            this.order = Integer.MAX_VALUE;
        } else {
            this.order = 1;
        }

    }

    /**
     * This constructor leaves order at the int default 0, lower than either value the other
     * constructor sets.
     */
    public RenameAction() {
    }

    public final void run(RemoteFile file, ActionContext context) {
        try {
            FtpSession session = context.currentFolder;
            FolderStack stack;
            if ((stack = (FolderStack) context.contextStack) == null) {
                throw new CloudFrontException("Failed to calculate the rename target file");
            } else if (!file.renameTo(stack.peek(), session)) {
                throw new CloudFrontException("Failed to rename " + file.getName());
            } else {
                context.notifyMessage(StringUtil.tran("ok") + " " + file.getName());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void finish(ActionContext context) {
    }

    public final int getOrder() {
        return this.order;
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
