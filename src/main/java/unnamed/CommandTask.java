package unnamed;

import java.util.HashMap;

/**
 * A queued raw command to send to a remote site.
 */
public class CommandTask extends TransferTask {
	public String command;

	public CommandTask() {
		setType((short) 10);
	}

	protected void applyOptions(HashMap options) {
		super.applyOptions(options);
		if (options.containsKey("cmd"))
			command = (String) options.get("cmd");
	}

	public String toOptionString() {
		String text = super.toOptionString();
		if (command != null)
			text += (text.length() > 0 ? "," : "") + "cmd=\"" + command.replaceAll("\"", "\"\"") + "\"";
		return text;
	}
}
