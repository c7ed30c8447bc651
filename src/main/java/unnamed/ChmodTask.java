package unnamed;

import java.util.HashMap;

/**
 * A queued CHMOD of a remote file or folder (run through ChmodOperation2).
 */
public class ChmodTask extends TransferTask {
	/** Permission inheritance: 5 applies {@link #dataSource} itself. */
	public int pictureIndex = 5;
	/** The permissions to set. */
	public Credential dataSource;
	/** Apply to the folder's contents too. */
	public boolean recurring;

	public ChmodTask() {
		setType((short) 7);
	}

	/** The file to change (same as setSourceField). */
	public void setSource(RemoteFile file) {
		setSourceField(file);
	}

	/** The pane whose sessions to use (same as setSourceLimiter). */
	public void setSession(Cancelable owner) {
		setSourceLimiter(owner);
	}

	protected void applyOptions(HashMap options) {
		super.applyOptions(options);
		if (options.containsKey("pm")) {
			try {
				dataSource = new UnixPermissions((String) options.get("pm"));
			} catch (NumberFormatException e) {
				dataSource = null;
			}
		}
		if (options.containsKey("pi"))
			pictureIndex = EmailUtil.parseInt((String) options.get("pi"), 5);
		if (options.containsKey("rc"))
			recurring = EmailUtil.parseBoolean((String) options.get("rc"), false);
	}

	public String toOptionString() {
		String text = super.toOptionString();
		String octal = UnixPermissions.toOctal(dataSource);
		if (octal != null)
			text += (text.length() > 0 ? "," : "") + "pm=" + octal;
		text += (text.length() > 0 ? "," : "") + "pi=" + pictureIndex;
		text += ",rc=" + (recurring ? "T" : "F");
		return text;
	}
}
