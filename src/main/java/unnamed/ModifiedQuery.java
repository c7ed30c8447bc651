/*
 * Adds a modification time, stored as epoch milliseconds under mfmt, to a transfer task of type
 * 11.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;

final public class ModifiedQuery extends TransferTask {

	Date modified = null;

	public ModifiedQuery() {
		super();
		setType((short) 11);
	}

	protected final void applyOptions(HashMap options) {
		super.applyOptions(options);

		if (options.containsKey("mfmt")) {
			Date d = new Date();
			// The current time is the fallback given to OptionUtil, so an unparsable mfmt sets the
			// date to now, not null.
			Long val = OptionUtil.parseLong((String) options
					.get("mfmt"), d.getTime());
			Date date = new Date(val.longValue());
			modified = date;
		}
	}

	public final String toOptionString() {
		String result = "" + super.toOptionString();
		if (modified != null) {
			String val = Long.toString(modified.getTime());
			if (result.length() > 0)
				result += ",";
			result += "mfmt=" + val;
		}
		return result;
	}
}
