/*
 * Per-file operation: run gets a file plus a shared ActionContext, and finish gets only the
 * context.
 */
package unnamed;

import java.io.IOException;

public interface FileAction {
    void run(RemoteFile file, ActionContext context) throws IOException, CloudFrontException;

    void finish(ActionContext context);

    int getOrder();

    boolean requiresConnection();

    boolean isRecursive();

    boolean isInterruptible();

    boolean isQueueable();
}
