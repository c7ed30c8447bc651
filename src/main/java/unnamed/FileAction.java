package unnamed;

public interface FileAction {
    void run(RemoteFile file, ActionContext context);

    void finish(ActionContext context);

    int getOrder();

    boolean requiresConnection();

    boolean isRecursive();

    boolean isInterruptible();

    boolean isQueueable();
}
