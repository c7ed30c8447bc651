/*
 * Holds a type-9 transfer task's extra key/value pairs, range key/value pairs and a recursive
 * flag, stored in option strings as indexed keys mkN/mvN, mrkN/mrvN and rec. applyOptions reads
 * them back in index order after the parent's options. toOptionString writes them after the
 * parent's string, using DialogUtil.padIndex for each index suffix.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class KeyValueQuery extends TransferTask {

	public Map keyValues;
	public Map rangeValues;
	public boolean recursive;

	public KeyValueQuery() {
		// Insertion-ordered maps, so pairs are written back with the indices they were read with.
		this.keyValues = new LinkedHashMap();
		this.rangeValues = new LinkedHashMap();
		this.recursive = false;

		super.setType((short) 9);
	}

	public final void applyOptions(HashMap options) {
		super.applyOptions(options);

		//parse for <=999 number of key-value pairs in String format...
		int j = 0;
		// Which form of index 0 is present fixes the loop bound: mk0 gives 9, mk00 gives 99 and
		// mk000 gives 999; with none of them, no pairs are read. padIndex(0, j) must yield the
		// probed suffix.
		if (options.containsKey("mk0"))
			j = 9;
		else if (options.containsKey("mk00"))
			j = 99;
		else if (options.containsKey("mk000"))
			j = 999;

		for (int i = 0; i < j; i++) {
			String suffix = DialogUtil.padIndex(i, j);
			String key = (String) options.get("mk" + suffix);
			// A missing key or value ends the loop, so any pairs after a gap are ignored.
			if (key == null)
				break;
			String value = (String) options.get("mv" + suffix);
			if (value == null)
				break;
			keyValues.put(key, value);
		}

		//parse for <=999 number of range key-value pairs...
		j = 0;
		if (options.containsKey("mrk0"))
			j = 9;
		else if (options.containsKey("mrk00"))
			j = 99;
		else if (options.containsKey("mrk000"))
			j = 999;

		for (int i = 0; i < j; i++) {
			String suffix = DialogUtil.padIndex(i, j);
			String key = (String) options.get("mrk" + suffix);
			if (key == null)
				break;
			String value = (String) options.get("mrv" + suffix);
			// Unlike the loop above, a missing value only skips this pair; a missing key still
			// ends the loop.
			if (value != null)
				rangeValues.put(key, value);
		}

		if (options.containsKey("rec")) {
			boolean val = OptionUtil.parseBoolean((String) options
					.get("rec"), false);
			recursive = val;
		}
	}

	public final String toOptionString() {
		String result = "" + super.toOptionString();

		int i = 0;
		// The pair count is the padIndex bound, so all suffixes written by one loop share one
		// width.
		int j = keyValues.size();

		for (Iterator iter = keyValues.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (result.length() > 0)
				result += ",";
			String suffix = DialogUtil.padIndex(i, j);
			result += "mk" + suffix + "=" + OptionUtil.escape((String) entry.getKey());
			result += ",";
			result += "mv" + suffix + "=" + OptionUtil.escape((String) entry.getValue());
			i++;
		}

		i = 0;
		j = rangeValues.size();
		for (Iterator iter = rangeValues.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (result.length() > 0)
				result += ",";
			String suffix = DialogUtil.padIndex(i, j);
			result += "mrk" + suffix + "=" + OptionUtil.escape((String) entry.getKey());
			result += ",";
			result += "mrv" + suffix + "=" + OptionUtil.escape((String) entry.getValue());
			i++;
		}

		if (recursive) {
			if (result.length() > 0)
				result += ",";
			result += "rec=T";
		}
		return result;
	}
}
