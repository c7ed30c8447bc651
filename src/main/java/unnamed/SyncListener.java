package unnamed;

/**
 * The sync dialog as the scanner sees it: receives the list of sync actions
 * once both sides are scanned and compared.
 */
public interface SyncListener {
	public void notifyFinished(SyncListModel model);
}
