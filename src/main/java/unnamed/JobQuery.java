/*
 * Carries a job's state as a transfer task of type 14: its status, job id, creation and
 * last-completed times, and a retry flag. applyOptions reads these from option keys after the
 * parent's options. toOptionString appends them to the parent's string under the same key names,
 * so a task can be written out and read back.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;

public final class JobQuery extends TransferTask {

	String jobId = null;
	short jobStatus = (short) 0;
	Date jobCreated = null;
	Date lastCompleted = null;
	public boolean retryFlag = false;

	public JobQuery() {
		super();
		setType((short) 14);
	}

	/** The Glacier item the job retrieves (an archive, or a vault for its inventory). */
	public final void setRemoteEntry(FtpFile remoteFile) {
		setSourceField(remoteFile);
	}

	/** The local file the job output is saved to. */
	public final void setLocalFile(RemoteFile localFile) {
		setTargetField(localFile);
	}

	/** The status of the Glacier job: 0 unknown, 1 not started, 2 in progress, 3 succeeded, 4 failed, 5 waiting. */
	public final void setStatus(short status) {
		jobStatus = status;
	}

	protected final void applyOptions(HashMap options) {
		super.applyOptions(options);

		// Each key is optional; a missing key leaves the field as it was.
		if (options.containsKey("gjsc")) {
			short val = OptionUtil.parseShort((String) options
					.get("gjsc"), (short) 0);
			jobStatus = val;
		}
		if (options.containsKey("gjid")) {
			String val = (String) options.get("gjid");
			jobId = val;
		}
		if (options.containsKey("gjcd")) {
			Long val = OptionUtil.parseLong((String) options
					.get("gjcd"), 0L);
			// Dates travel as epoch milliseconds; if the 0L default given to OptionUtil is used,
			// the date is the epoch rather than null.
			Date date = new Date(val.longValue());
			jobCreated = date;
		}
		if (options.containsKey("gir")) {
			boolean val = OptionUtil.parseBoolean((String) options
					.get("gir"), false);
			retryFlag = val;
		}
		if (options.containsKey("glcd")) {
			Long val = OptionUtil.parseLong((String) options
					.get("glcd"), 0L);
			Date date = new Date(val.longValue());
			lastCompleted = date;
		}
	}

	public final String toOptionString() {
		String result = "" + super.toOptionString();
		if (result.length() > 0)
			result += ",";
		// gjsc is always written, even at 0, while the other keys appear only when set. For
		// example, status 3 with id "j1" after an empty parent string gives "gjsc=3,gjid=j1".
		result += "gjsc=" + jobStatus;
		if (jobId != null) {
			if (result.length() > 0)
				result += ",";
			result += "gjid=" + jobId;
		}
		if (jobCreated != null) {
			if (result.length() > 0)
				result += ",";
			result += "gjcd=" + Long.toString(jobCreated.getTime());
		}
		if (retryFlag) {
			if (result.length() > 0)
				result += ",";
			// Only true is written, as T; a fresh task that reads no gir key keeps false.
			result += "gir=T";
		}
		if (lastCompleted != null) {
			if (result.length() > 0)
				result += ",";
			result += "glcd=" + Long.toString(lastCompleted.getTime());
		}
		return result;
	}
}
