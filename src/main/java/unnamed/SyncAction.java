package unnamed;

import java.util.Date;

/**
 * One row of a directory sync: a file of the left side, of the right side,
 * or both with the same path, and what to do with it.
 * <p>
 * Actions: -1 nothing, 0 equal, 1 copy right to left (&lt;=), 2 copy left to
 * right (=&gt;), 3 conflict (both changed), 4 delete the unmatched file,
 * 5 not decided yet (see {@link #resolveAction()}).
 */
public class SyncAction {
	public static final byte NONE = -1;
	public static final byte EQUAL = 0;
	public static final byte TO_LEFT = 1;
	public static final byte TO_RIGHT = 2;
	public static final byte CONFLICT = 3;
	public static final byte DELETE = 4;
	public static final byte UNRESOLVED = 5;

	/** Times closer than this count as equal (servers keep seconds, some only even ones). */
	private static final long TIME_TOLERANCE = 2000L;

	public final RemoteFile leftFile;
	public final RemoteFile rightFile;
	public byte action = UNRESOLVED;
	/** The action the sync rules chose, restored by {@link #clearAction()}. */
	public byte defaultAction = UNRESOLVED;

	public SyncAction(RemoteFile leftFile, RemoteFile rightFile) {
		this.leftFile = leftFile;
		this.rightFile = rightFile;
	}

	/** Goes back to the action the rules chose. */
	public void clearAction() {
		action = defaultAction;
	}

	/** Replaces an undecided action by the rules' one. */
	public void resolveAction() {
		if (action == UNRESOLVED)
			action = defaultAction == UNRESOLVED ? NONE : defaultAction;
	}

	/**
	 * Decides by the sync's rules (direction, delete unmatched, compare
	 * contents) what to do with this row; remembers it as the default action.
	 *
	 * @return the action
	 */
	public byte computeAction(FolderSync sync, Logger logger) {
		defaultAction = decide(sync, logger);
		return defaultAction;
	}

	private byte decide(FolderSync sync, Logger logger) {
		int direction = sync.getMirrorDirection();
		if (rightFile == null) {
			if (direction == 1)
				return sync.isDeleteUnmatched() ? DELETE : NONE;
			return TO_RIGHT;
		}
		if (leftFile == null) {
			if (direction == 2)
				return sync.isDeleteUnmatched() ? DELETE : NONE;
			return TO_LEFT;
		}
		if (leftFile.isDirectory() && rightFile.isDirectory())
			return EQUAL;

		int newer = compareDates(sync, logger);
		boolean same;
		if (sync.isCompareContents()) {
			String leftHash = sync.computeHash(leftFile, logger);
			String rightHash = sync.computeHash(rightFile, logger);
			same = leftHash != null && leftHash.equalsIgnoreCase(rightHash);
		} else {
			// the setting's name is scrambled: it is the dialog's "Ignore Date" (id)
			same = leftFile.getSize() == rightFile.getSize() && (sync.isIncludeDirs() || newer == 0);
		}
		if (same)
			return EQUAL;
		if (direction == 2)
			return TO_RIGHT;
		if (direction == 1)
			return TO_LEFT;
		return newer > 0 ? TO_RIGHT : newer < 0 ? TO_LEFT : CONFLICT;
	}

	/** @return &gt;0 if the left file is newer, &lt;0 if the right one is, 0 if as old (or unknown) */
	private int compareDates(FolderSync sync, Logger logger) {
		Date left = sync.getOriginalDate(leftFile, logger);
		Date right = sync.getOriginalDate(rightFile, logger);
		if (left == null || right == null)
			return 0;
		long diff = left.getTime() - right.getTime();
		return Math.abs(diff) <= TIME_TOLERANCE ? 0 : diff > 0 ? 1 : -1;
	}

	public String toString() {
		return (leftFile != null ? leftFile.getPath() : "") + " | " + (rightFile != null ? rightFile.getPath() : "");
	}
}
