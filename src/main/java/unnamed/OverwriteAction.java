/*
 * Merges new metadata entries into a file's stored metadata. The map is loaded through a
 * MetadataOptions store, checked for collisions with existing keys unless replaceAll is set,
 * stripped of the ignored keys, merged with the new entries and saved back with the context's
 * session. A collision is settled by a site rule or, when that rule is 0, by a dialog.
 */
package unnamed;

import java.util.Map;

import resources.bundle.StringUtil;

public final class OverwriteAction implements FileAction {
    private int order = Integer.MAX_VALUE;
    private Map ignoredKeys = null;
    private Map newMetadata = null;
    private MetadataOptions metadataStore = null;
    private boolean replaceAll = false;

    /**
     * runLast gives order Integer.MAX_VALUE, otherwise 1.
     */
    public OverwriteAction(Map ignoredKeys, Map newMetadata, MetadataOptions metadataStore, boolean replaceAll, boolean runLast) {
        this.ignoredKeys = ignoredKeys;
        this.newMetadata = newMetadata;
        this.metadataStore = metadataStore;
        this.replaceAll = replaceAll;
        if (runLast) {
            this.order = Integer.MAX_VALUE;
        } else {
            this.order = 1;
        }

    }

    public final void run(RemoteFile file, ActionContext context) {
        try {
            FtpSession session = context.currentFolder;
            Site site;
            if ((site = (Site) file.getSite()) == null) {
                throw new UserCanceledException("Site is null");
            }

            Map metadata = this.metadataStore.load(session, file);
            // A directory with no stored map ends here without any message. A file with no map
            // continues to the checks below.
            if (metadata == null && file.isDirectory()) {
                return; // a folder without its placeholder object has no metadata
            }
            if (!this.replaceAll) {
                if (metadata == null) {
                    throw new CloudFrontException("Metadata map is null");
                }

                Object existingKey = null;
                // Only the first new key found in the stored map matters, and one collision is
                // enough to apply the rule to the whole file. Example: new keys {a, b} against
                // stored {b, c} stops at b.
                for (Object key : this.newMetadata.keySet()) {
                    if (metadata.containsKey(key)) {
                        existingKey = key;
                        break;
                    }
                }

                if (existingKey != null) {
                    boolean overwrite = false;
                    // Rule 0 asks the user, 1 overwrites, 2 skips the file
                    int rule;
                    if ((rule = site.getEffectiveTimeout()) == 0) {
                        OverwriteDialog dialog;
                        (dialog = new OverwriteDialog(file, metadata, this.newMetadata)).setVisible(true);
                        // Any dialog result other than 0 aborts this file with
                        // UserCanceledException instead of skipping it.
                        if (dialog.getResult() != 0) {
                            throw new UserCanceledException("Overwrite canceled");
                        }

                        // A dialog rule of -1 falls back to the site rule. If that is still 0, the
                        // warning is raised, rule 0 then reaches reportUnexpected below, and the
                        // file is left unchanged.
                        if ((rule = dialog.getOverwriteRule()) == -1 && (rule = site.getEffectiveTimeout()) == 0) {
                            Alerts.warn("File overwrite rule should not be FILE_EXIST_ASK");
                        }
                    }

                    if (rule == 1) {
                        overwrite = true;
                    } else {
                        if (rule == 2) {
                            // Skips go straight to the listener because ActionContext has no
                            // notify method for them, and no ok message is sent.
                            if (context.listener != null) {
                                context.listener.onSkip(file);
                            }

                            return;
                        }

                        Alerts.reportUnexpected();
                    }

                    if (!overwrite) {
                        return;
                    }
                }
            }

            // Ignored keys are removed before the merge, so a key in both ignoredKeys and
            // newMetadata ends up with the new value.
            for (Object key : this.ignoredKeys.keySet()) {
                metadata.remove(key);
            }

            metadata.putAll(this.newMetadata);
            this.metadataStore.save(session, file, metadata);
            context.notifyMessage(StringUtil.tran("ok") + " " + file);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void finish(ActionContext context) {
    }

    public final int getOrder() {
        return this.order;
    }

    public final boolean isRecursive() {
        return false;
    }

    public final boolean isInterruptible() {
        return false;
    }

    public final boolean isQueueable() {
        return false;
    }

    public final boolean requiresConnection() {
        return false;
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
