/*
 * Holds the state shared by a FileAction run: the session for the folder being worked in, an
 * optional progress listener, an optional Cancelable passed on when sessions are obtained, and the
 * FolderStack used by renames. currentFolder stays null until setCurrentFolder runs, and release
 * unlocks and clears it.
 */
package unnamed;

public class ActionContext {
    public FtpSession currentFolder;
    ProgressWindow listener;
    private Cancelable session;
    public FolderStack contextStack;

    public ActionContext(ProgressWindow listener) {
        this((ProgressWindow) listener, (Cancelable) null);
    }

    public ActionContext(ProgressWindow listener, Cancelable session) {
        this.currentFolder = null;
        this.listener = null;
        this.session = null;
        this.contextStack = null;
        this.listener = listener;
        this.session = session;
    }

    public ActionContext() {
    }

    /**
     * The old session is disposed asynchronously before the new one is obtained. The Cancelable is
     * null when the one-argument or no-argument constructor was used.
     */
    public final void setCurrentFolder(FtpFile folder) {
        if (this.currentFolder != null) {
            FtpSession.disposeSessionAsync(this.currentFolder, false);
        }

        FtpSession newSession = FtpSession.getOrCreateSession(folder, this.session);
        this.currentFolder = newSession;
    }

    public final void release() {
        // The null check turns a second release into a no-op.
        if (this.currentFolder != null) {
            this.currentFolder.unlock();
            this.currentFolder = null;
        }

    }

    public final void notifySuccess(RemoteFile file) {
        // Each notify method does nothing when no listener was given.
        if (this.listener != null) {
            this.listener.onSuccess(file);
        }

    }

    public final void notifyFailure(RemoteFile file, Exception error) {
        if (this.listener != null) {
            this.listener.onFailure(file, error);
        }

    }

    public final void notifyMessage(String message) {
        if (this.listener != null) {
            this.listener.onMessage(message);
        }

    }
}
