package unnamed;

/**
 * Shows the raw directory content of a directory in the status log.
 * 
 * @see FileListModel#showRawDirectory()
 */
class RawDirectoryViewer {

	/**
	 * May be null; every use below checks it first.
	 */
	final FileListModel owner;

	/**
	 * Shows the raw listing of the given directory in the status log.
	 */
	public void showRawContent(RemoteFile file) {

		if (owner != null) // null from the remote pane (RawDirectoryAction)
			owner.fileChooser.setCursor(AppContext.waitCursor);
		
		String[] raw = null;
		try {
			raw = file.getRawListing();
			if (raw == null) {
				// A null listing shows nothing; the finally block still restores the cursor.
				return;
			} else {
				StringBuffer tempSB = new StringBuffer();
				// The platform line separator is used between listing lines.
				String newLine = System.getProperty("line.separator");
				tempSB.append("Raw Directory Content for \""
						+ file.toString() + "\"");
				tempSB.append(newLine);
				for (int i = 0; i < raw.length; i++) {
					tempSB.append(raw[i]);
					tempSB.append(newLine);
				}
				
				AppContext c = AppContext.getInstance();
				c.getStatusLog(null).showMessage(tempSB.toString());
			}
		} catch (Exception e) {
			// Any exception is shown only as its message in the status log.
			AppContext.getInstance().getStatusLog(null).showError(e.getMessage());
		} finally {
			if (owner != null)
				owner.fileChooser.setCursor(AppContext.defaultCursor);
		}
	}

	RawDirectoryViewer(FileListModel model) {
		super();
		this.owner = model;
	}
}
