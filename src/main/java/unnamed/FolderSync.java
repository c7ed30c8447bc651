/*
 * Holds the settings for comparing two directory trees, scans each side with a SyncPass, and
 * merges the two sorted file lists into SyncAction entries that go into a SyncListModel or onto
 * the transfer queue. runSync scans one side per call and marks it done, and buildActions merges
 * only once both sides are done and no cancel is set, so callers must run both sides. The
 * cancelled flag starts true, runSync clears it, and update checks it, aborting the hash and date
 * retry loops. Settings round-trip through toConfigString and loadConfig.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Implements the ProgressWindow callbacks so that scan passes given this object can report status,
 * skips and failures to the optional SyncDialog.
 */
public final class FolderSync implements ProgressWindow {
	/**
	 * Logs under the SyncLogging category rather than this class.
	 */
	static Log log = LogFactory.getLog(SyncLogging.class);
	/**
	 * Collator for the default locale, used by NameComparator to order both file lists.
	 */
	static final Collator collator = Collator.getInstance();
	/**
	 * Single control character that NameComparator passes to DialogUtil.combine, together with
	 * each file's own separator, when building its sort key.
	 */
	public static final String separator = String.valueOf((char) 1);
	/**
	 * One shared comparator used by buildActions to sort both lists the same way.
	 */
	private static Comparator nameComparator = new NameComparator();
	private SyncDialog progressMonitor = null;
	private boolean skipDirs = false;
	/**
	 * 0 is the default; setMirrorDirection accepts only 0, 1 or 2, and toConfigString writes only
	 * 1 or 2.
	 */
	private int mirrorDirection = 0;
	private boolean deleteUnmatched = false;
	private boolean includeDirs = true;
	private boolean compareContents = false;
	private boolean syncTimestamps = true;
	private boolean syncPermissions = true;
	private boolean syncOwners = true;
	private boolean syncFlags = true;
	private boolean limitByDate = false;
	private int limitAmount = 1;
	/**
	 * With limitAmount, chooses the date cutoff: 0 means days, 1 hours and 2 minutes back from
	 * now, and any other value keeps days.
	 */
	private int limitUnit = 0;
	private RemoteFile leftNode = null;
	private RemoteFile rightNode = null;
	private boolean autoSync = true;
	boolean followLinks = false;
	/**
	 * Set by buildActions as each side finishes; the merge runs only when both this and rightDone
	 * are set.
	 */
	private boolean leftDone = false;
	private boolean rightDone = false;
	/**
	 * Rebuilt on each merge, with one entry per matched pair or per one-sided file.
	 */
	private List actions;
	/**
	 * Starts true in the constructor, is cleared by runSync and is set again after a queue
	 * hand-off.
	 */
	private boolean cancelled;
	private boolean running;
	private String[] includePatterns;
	private String[] excludePatterns;
	private SyncPass leftPass;
	private SyncPass rightPass;
	private ContentFilter contentFilter;

	@Override
	public final Object clone() {
		// Copies the settings and both roots, but not the passes, the done flags or the actions;
		// the pattern arrays and the dialog are shared by reference, and cancelled keeps the
		// constructor's true.
		FolderSync other = new FolderSync();
		other.progressMonitor = this.progressMonitor;
		other.skipDirs = this.skipDirs;
		other.mirrorDirection = this.mirrorDirection;
		other.deleteUnmatched = this.deleteUnmatched;
		other.includeDirs = this.includeDirs;
		other.compareContents = this.compareContents;
		other.followLinks = this.followLinks;
		other.excludePatterns = this.excludePatterns;
		other.includePatterns = this.includePatterns;
		other.syncTimestamps = this.syncTimestamps;
		other.syncPermissions = this.syncPermissions;
		other.syncOwners = this.syncOwners;
		other.syncFlags = this.syncFlags;
		other.limitByDate = this.limitByDate;
		other.limitAmount = this.limitAmount;
		other.limitUnit = this.limitUnit;
		other.leftNode = this.leftNode;
		other.rightNode = this.rightNode;
		other.autoSync = this.autoSync;
		return other;
	}

	public final void resetLeftDone(boolean done) {
		// Clears the flag so that buildActions waits for a fresh left scan before merging again.
		this.leftDone = false;
	}

	public final void resetRightDone(boolean done) {
		this.rightDone = false;
	}

	public final void setCancelled(boolean cancelled) {
		if (cancelled != this.cancelled) {
			this.cancelled = cancelled;
		}
	}

	public final void setLimitByDate(boolean limitByDate) {
		this.limitByDate = limitByDate;
	}

	public final boolean isLimitByDate() {
		return this.limitByDate;
	}

	public final void setLimitAmount(int limitAmount) {
		this.limitAmount = limitAmount;
	}

	public final int getLimitAmount() {
		return this.limitAmount;
	}

	public final void setLimitUnit(int limitUnit) {
		this.limitUnit = limitUnit;
	}

	public final int getLimitUnit() {
		return this.limitUnit;
	}

	public final boolean isCancelled() {
		return this.cancelled;
	}

	public final boolean isRunning() {
		return this.running;
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	public final void update(RemoteFile file) {
		try {
			// Once cancelled, each call throws UserCanceledException through sneakyThrow; the
			// retry loops in computeHash and getOriginalDate catch it and return null.
			if (this.cancelled) {
				if (this.progressMonitor != null) {
					this.progressMonitor.setStatusText("User canceled");
				}
				throw new UserCanceledException(StringUtil.tran("Sync operation aborted"));
			}
			if (file != null && this.progressMonitor != null) {
				this.progressMonitor.setStatusText("Reading " + file.getPath());
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public final void onSkip(RemoteFile item) {
		log.debug("Skipped " + (item == null ? "" : item.getPath()));
	}

	public final void onMessage(String msg) {
		if (this.progressMonitor != null) {
			this.progressMonitor.setStatusText(msg);
		}
	}

	public final void finish(boolean success) {
		this.running = false;
	}

	public final void onFailure(RemoteFile source, Exception exception) {
		// For path /a/b and message x this gives "/a/b: x"; a null source or exception just drops
		// its part.
		String message = (source == null ? "" : source.getPath() + ": ") + (exception == null ? "" : exception.getMessage());
		log.error(message);
		if (this.progressMonitor != null) {
			this.progressMonitor.setStatusText(message);
		}
	}

	public synchronized final boolean isAutoSync() {
		return this.autoSync;
	}

	public synchronized final void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}

	public final void setProgressMonitor(SyncDialog progressMonitor) {
		this.progressMonitor = progressMonitor;
	}

	public final boolean isSyncTimestamps() {
		return this.syncTimestamps;
	}

	public final void setSyncTimestamps(boolean syncTimestamps) {
		this.syncTimestamps = syncTimestamps;
	}

	public final boolean isSyncPermissions() {
		return this.syncPermissions;
	}

	public final void setSyncPermissions(boolean syncPermissions) {
		this.syncPermissions = syncPermissions;
	}

	public final boolean isSyncOwners() {
		return this.syncOwners;
	}

	public final void setSyncOwners(boolean syncOwners) {
		this.syncOwners = syncOwners;
	}

	public final boolean isSyncFlags() {
		return this.syncFlags;
	}

	public final void setSyncFlags(boolean syncFlags) {
		this.syncFlags = syncFlags;
	}

	public final SyncDialog getProgressMonitor() {
		return this.progressMonitor;
	}

	public final void setLeftNode(RemoteFile leftNode) {
		this.leftNode = leftNode;
	}

	public final RemoteFile getLeftNode() {
		return this.leftNode;
	}

	public final int getMirrorDirection() {
		return this.mirrorDirection;
	}

	public final void setMirrorDirection(int mirrorDirection) {
		// Any other value is logged and leaves the current direction unchanged.
		if (!(mirrorDirection == 1 || mirrorDirection == 2 || mirrorDirection == 0)) {
			log.error("Mirror Direction Unknown, set as Bidirectional");
			return;
		}
		this.mirrorDirection = mirrorDirection;
	}

	public final boolean isDeleteUnmatched() {
		return this.deleteUnmatched;
	}

	public final void setDeleteUnmatched(boolean deleteUnmatched) {
		this.deleteUnmatched = deleteUnmatched;
	}

	public final void setIncludeDirs(boolean includeDirs) {
		this.includeDirs = includeDirs;
	}

	public final boolean isIncludeDirs() {
		return this.includeDirs;
	}

	public final void setCompareContents(boolean compareContents) {
		this.compareContents = compareContents;
	}

	public final boolean isCompareContents() {
		return this.compareContents;
	}

	public final void setRightNode(RemoteFile rightNode) {
		this.rightNode = rightNode;
	}

	public final RemoteFile getRightNode() {
		return this.rightNode;
	}

	public final void setIncludePatterns(String patterns) {
		this.includePatterns = FolderSync.splitList(patterns);
	}

	public final String getIncludePatterns() {
		return FolderSync.joinList(this.includePatterns);
	}

	public final void setExcludePatterns(String patterns) {
		this.excludePatterns = FolderSync.splitList(patterns);
	}

	public final String getExcludePatterns() {
		return FolderSync.joinList(this.excludePatterns);
	}

	/**
	 * Splits on commas, trims each piece and drops empty ones, so " a, ,b " gives [a, b]; null or
	 * blank input gives an empty array.
	 */
	private static String[] splitList(String input) {
		String[] out;
		if (input == null || input.trim().equals("")) {
			out = new String[]{};
			return out;
		}
		StringTokenizer tok = new StringTokenizer(input, ",");
		Vector v = new Vector();
		while (tok.hasMoreTokens()) {
			String t;
			if ((t = tok.nextToken().trim()).equals("")) continue;
			v.add(t);
		}
		out = new String[v.size()];
		v.toArray(out);
		return out;
	}

	/**
	 * Inverse of splitList: [a, b] gives "a,b", and an empty array or null gives the empty string.
	 */
	private static String joinList(String[] list) {
		String s = "";
		if (list == null) {
			return s;
		}
		for (int i = 0; i < list.length; ++i) {
			s = s + list[i];
			if (i == list.length - 1) continue;
			s = s + ",";
		}
		return s;
	}

	/**
	 * Scans only the chosen side's root with the current patterns, then hands over to
	 * buildActions; the merge happens on whichever call completes the second side.
	 */
	public final void runSync(boolean leftSide, FilePanel panel, ErrorHandler2 errorlog, TransferTask queueItem) throws SyncException {
		// Clears the cancel left by the constructor or by an earlier queue hand-off, since
		// buildActions skips the merge while it is set.
		this.setCancelled(false);
		this.running = false;
		try {
			// keeps the catch clause below legal
			if (false) {
				throw (SyncException) null;
			}
			if (!leftSide) {
				// A new pass per run discards any earlier scan results for this side.
				this.rightPass = new SyncPass(this, panel, this.rightNode.getSeparator(), errorlog);
				this.rightPass.setIncludePatterns(this.includePatterns);
				this.rightPass.setExcludePatterns(this.excludePatterns);
				this.rightPass.scan(this.rightNode, this.rightNode.getSeparator(), false);
				this.buildActions(leftSide, queueItem, errorlog);
				// Without a queue item, a remote panel is moved to the scanned root, which
				// requires that root to be an FtpFile.
				if (queueItem == null && panel != null && panel.isRemote()) {
					((RemoteDirectoryPanel) panel).setCurrentDir((FtpFile) this.rightNode);
				}
				return;
			}
			this.leftPass = new SyncPass(this, panel, this.leftNode.getSeparator(), errorlog);
			this.leftPass.setIncludePatterns(this.includePatterns);
			this.leftPass.setExcludePatterns(this.excludePatterns);
			this.leftPass.scan(this.leftNode, this.leftNode.getSeparator(), false);
			this.buildActions(leftSide, queueItem, errorlog);
			if (queueItem == null && panel != null && panel.isRemote()) {
				((RemoteDirectoryPanel) panel).setCurrentDir((FtpFile) this.leftNode);
			}
			return;
		} catch (SyncException se) {
			// Reports the failure to the error log, then rethrows it unchanged.
			if (errorlog != null) {
				errorlog.report(se.getMessage());
			}
			throw se;
		}
	}

	/**
	 * Synchronized, so the done flags and the merge are handled under one lock when the two sides
	 * finish on separate calls.
	 */
	private synchronized void buildActions(boolean leftSide, TransferTask queueItem, Logger logger) {
		if (leftSide) {
			this.leftDone = true;
		} else {
			this.rightDone = true;
		}
		if (!(!this.leftDone || !this.rightDone || this.cancelled)) {
			this.actions = new ArrayList();
			int leftPrefixLength = this.leftNode.getPath().length();
			int rightPrefixLength = this.rightNode.getPath().length();
			DiffEngine engine = new DiffEngine(this, leftPrefixLength, rightPrefixLength);
			int rightIndex = 0;
			int r = 0;
			List siteList = this.leftPass.files;
			List destList = this.rightPass.files;
			// The merge below needs both lists in the same order; the sort reorders the passes'
			// own lists in place.
			Collections.sort(siteList, FolderSync.nameComparator);
			Collections.sort(destList, FolderSync.nameComparator);
			// merge both sorted lists, pairing entries that compare as equal
			for (int l = 0; !this.cancelled && l < siteList.size(); ++l) {
				// Once the right list is used up, each remaining left file becomes a left-only
				// action.
				if (rightIndex >= destList.size()) {
					RemoteFile site = (RemoteFile) siteList.get(l);
					SyncAction x = new SyncAction(site, null);
					x.action = x.computeAction(this, logger);
					this.actions.add(x);
					continue;
				}
				RemoteFile site = (RemoteFile) siteList.get(l);
				RemoteFile dest = null;
				if (rightIndex < destList.size()) {
					dest = (RemoteFile) destList.get(rightIndex);
				}
				// Right files that sort before site become right-only actions. Example: with left
				// [a, c] and right [b, c], compare(a, b) < 0 makes a left-only; for c, compare(c,
				// b) > 0 makes b right-only, then compare(c, c) == 0 pairs them.
				while (!this.cancelled && (r = engine.compare(site, dest)) > 0) {
					SyncAction x = new SyncAction(null, dest);
					x.action = x.computeAction(this, logger);
					this.actions.add(x);
					++rightIndex;
					if (rightIndex >= destList.size()) {
						dest = null;
						break;
					}
					dest = (RemoteFile) destList.get(rightIndex);
				}
				// Same name: a file matching a file or a directory matching a directory gives one
				// paired action, and a file facing a directory gives two one-sided actions.
				if (r == 0) {
					if (site.isDirectory() && dest.isDirectory()) {
						SyncAction x = new SyncAction(site, dest);
						x.action = x.computeAction(this, logger);
						this.actions.add(x);
					} else if (!site.isDirectory() && !dest.isDirectory()) {
						SyncAction x = new SyncAction(site, dest);
						x.action = x.computeAction(this, logger);
						this.actions.add(x);
					} else {
						SyncAction x = new SyncAction(site, null);
						x.action = x.computeAction(this, logger);
						this.actions.add(x);
						x = new SyncAction(null, dest);
						x.action = x.computeAction(this, logger);
						this.actions.add(x);
					}
					// Consumes the matched right entry so that the next left file starts at the
					// one after it.
					++rightIndex;
					continue;
				}
				// Reaching the code below means site sorted before dest or the right list ran out,
				// so site has no partner.
				if (r >= 0 && dest != null) continue;
				SyncAction x = new SyncAction(site, null);
				x.action = x.computeAction(this, logger);
				this.actions.add(x);
			}
			// Right files that sort after the last left file have no partner.
			if (rightIndex < destList.size()) {
				for (int i = rightIndex; i < destList.size(); ++i) {
					RemoteFile dest = (RemoteFile) destList.get(i);
					SyncAction x = new SyncAction(null, dest);
					x.action = x.computeAction(this, logger);
					this.actions.add(x);
				}
			}
			SyncListModel listModel;
			// The dialog's checkboxes overwrite the stored sync flags here, so later clone or
			// config calls see the dialog's choices.
			if (this.progressMonitor != null) {
				listModel = this.progressMonitor.getQueueModel();
				this.syncTimestamps = this.progressMonitor.isSyncTimestamps();
				this.syncPermissions = this.progressMonitor.isSyncPermissions();
				this.syncOwners = this.progressMonitor.isSyncOwners();
				this.syncFlags = this.progressMonitor.isSyncFlags();
			} else {
				listModel = new SyncListModel();
			}
			listModel.setRoots(leftPrefixLength, rightPrefixLength, this.leftNode, this.rightNode);
			listModel.setPairs(this.actions);
			listModel.setDirectorySync(this);
			// When no date limit is set, applyOptions receives 0 instead of a cutoff time.
			Calendar cutOffDate = null;
			if (this.limitByDate) {
				int unit;
				cutOffDate = new GregorianCalendar();
				cutOffDate.setTimeInMillis(System.currentTimeMillis());
				// Calendar field: day, hour or minute
				unit = 5;
				switch (this.limitUnit) {
					case 0: {
						unit = 5;
						break;
					}
					case 1: {
						unit = 10;
						break;
					}
					case 2: {
						unit = 12;
						break;
					}
				}
				// Example: limitAmount 3 with limitUnit 1 puts the cutoff three hours before now.
				cutOffDate.add(unit, -1 * this.limitAmount);
			}
			// applyOptions takes ignore flags, so each sync flag is passed negated.
			listModel.applyOptions(!this.syncTimestamps, !this.syncPermissions, !this.syncOwners, !this.syncFlags, cutOffDate == null ? 0L : cutOffDate.getTimeInMillis());
			String summary = "Summary for sync between " + this.leftNode.getName() + " and " + this.rightNode.getName() + ":\n" + "Num of original file(s) on left side: " + siteList.size() + "\n" + "Num of original file(s) on right side: " + destList.size() + "Sync actions: <=: " + listModel.getBackwardCount() + ", =>: " + listModel.getForwardCount() + ", Delete: " + listModel.getDeleteCount() + ", !=: " + listModel.getConflictCount() + ", ==: " + listModel.getEqualCount();
			// Uses the left pass's status line when it has one, otherwise the application's status
			// line.
			if (this.leftPass.statusLine != null) {
				this.leftPass.statusLine.setText(summary);
			} else {
				AppContext.getInstance().getStatusLine((Cancelable) null).setText(summary);
			}
			// Without a dialog, a queue item sends the operations straight to the transfer queue;
			// cancelled is then set, so another buildActions call will not merge again until
			// runSync clears it.
			if (this.progressMonitor == null && queueItem != null && !this.cancelled) {
				TransferTask[] ops = listModel.createOperations(this);
				AppContext.getInstance().getQueue().addTasks(queueItem, ops);
				AppContext.getInstance().getQueue().getPendingList().add(listModel.describe(true));
				this.setCancelled(true);
			}
		}
	}

	public final void setFollowLinks(boolean followLinks) {
		this.followLinks = followLinks;
	}

	public final boolean isFollowLinks() {
		return this.followLinks;
	}

	public final void setSkipDirs(boolean skipDirs) {
		this.skipDirs = skipDirs;
	}

	public final boolean isSkipDirs() {
		return this.skipDirs;
	}

	public final boolean isReady() {
		// Both roots must be set before runSync, which dereferences them without checking.
		return this.leftNode != null && this.rightNode != null;
	}

	/** @return whether both sides are set */
	public final boolean isValid() {
		return this.isReady();
	}

	/**
	 * cancelled starts true, so update throws until runSync clears the flag.
	 */
	public FolderSync() {
		new DiffEngine(this, 0, 0);
		this.actions = null;
		this.cancelled = true;
		this.running = false;
		this.includePatterns = null;
		this.excludePatterns = null;
		this.leftPass = null;
		this.rightPass = null;
		this.contentFilter = new ContentFilter(this);
	}

	/**
	 * Builds a comma-separated key=value list using the keys that loadConfig reads; false flags,
	 * direction 0 and empty pattern lists are left out, and patterns pass through NodeUtil.encode.
	 * With default settings the result is "ics=T,id=T".
	 */
	public final String toConfigString() {
		String out = "";
		String pats = FolderSync.joinList(this.includePatterns);
		if (!pats.equals("")) {
			String enc = NodeUtil.encode(pats);
			out = out + "im=" + enc;
		}
		if (!(pats = this.getExcludePatterns()).equals("")) {
			String enc = NodeUtil.encode(pats);
			if (out.length() > 0) {
				out = out + ",";
			}
			out = out + "em=" + enc;
		}
		if (this.skipDirs) {
			if (out.length() > 0) {
				out = out + ",";
			}
			out = out + "isd=T";
		}
		if (this.followLinks) {
			if (out.length() > 0) {
				out = out + ",";
			}
			out = out + "fsl=T";
		}
		if (this.isAutoSync()) {
			if (out.length() > 0) {
				out = out + ",";
			}
			out = out + "ics=T";
		}
		if (this.mirrorDirection == 1 || this.mirrorDirection == 2) {
			if (out.length() > 0) {
				out = out + ",";
			}
			out = out + "md=" + this.mirrorDirection;
		}
		if (this.deleteUnmatched) {
			if (out.length() > 0) {
				out = out + ",";
			}
			out = out + "du=T";
		}
		if (this.includeDirs) {
			if (out.length() > 0) {
				out = out + ",";
			}
			out = out + "id=T";
		}
		if (this.compareContents) {
			if (out.length() > 0) {
				out = out + ",";
			}
			out = out + "cc=T";
		}
		if (this.limitByDate) {
			if (out.length() > 0) {
				out = out + ",";
			}
			// The three date-limit entries are written together, so loadConfig restores the amount
			// and unit along with the flag.
			out = out + "ifl=T";
			out = out + ",";
			out = out + "lic=" + this.limitAmount;
			out = out + ",";
			out = out + "lit=" + this.limitUnit;
		}
		return out;
	}

	public final void loadConfig(HashMap options) {
		// Any missing boolean key resets its flag to false, including autoSync and includeDirs,
		// which otherwise default to true; patterns, amount and unit change only when their keys
		// are present.
		this.skipDirs = NodeUtil.parseBoolean((String) options.get("isd"), false);
		this.followLinks = NodeUtil.parseBoolean((String) options.get("fsl"), false);
		this.setAutoSync(NodeUtil.parseBoolean((String) options.get("ics"), false));
		// "am" set true selects direction 2, but an "md" entry is read afterwards and takes
		// precedence.
		if (options.containsKey("am") && NodeUtil.parseBoolean((String) options.get("am"), false)) {
			this.setMirrorDirection(2);
		}
		if (options.containsKey("md")) {
			this.setMirrorDirection(NodeUtil.parseInt((String) options.get("md"), 0));
		}
		this.deleteUnmatched = NodeUtil.parseBoolean((String) options.get("du"), false);
		this.includeDirs = NodeUtil.parseBoolean((String) options.get("id"), false);
		this.compareContents = NodeUtil.parseBoolean((String) options.get("cc"), false);
		if (options.containsKey("im")) {
			this.setIncludePatterns(NodeUtil.parseString((String) options.get("im"), ""));
		}
		if (options.containsKey("em")) {
			this.setExcludePatterns(NodeUtil.parseString((String) options.get("em"), ""));
		}
		this.limitByDate = NodeUtil.parseBoolean((String) options.get("ifl"), false);
		if (options.containsKey("lic")) {
			this.limitAmount = NodeUtil.parseInt((String) options.get("lic"), 1);
		}
		if (options.containsKey("lit")) {
			this.limitUnit = NodeUtil.parseInt((String) options.get("lit"), 0);
		}
	}

	/**
	 * Returns a content hash or null. Local files are digested through contentFilter and
	 * hex-encoded, S3 and GCS entries reuse the value from getRights, and other remote files ask
	 * the server for an MD5 checksum over a session.
	 */
	public final String computeHash(RemoteFile file, Logger logger) {
		String hash;
		hash = null;
		if (file.isLocalFile()) {
			InputStream source = null;
			try {
				source = new BufferedInputStream(file.getInputStream());
				hash = DateParser.toHex(DateParser.digest(source, this.contentFilter));
			} catch (Exception e) {
				log.error(e);
			} finally {
				if (source != null) {
					try {
						source.close();
					} catch (IOException e) {}
				}
			}
		} else {
			int remoteAttempts;
			Site site;
			FtpSession session;
			site = (Site) file.getSite();
			FtpFile ftpFile = (FtpFile) file;
			if (site.isS3() || site.isGcs()) {
				hash = ftpFile.getRights();
			} else {
				remoteAttempts = 0;
				// Makes at most getEffectiveThreadLimit attempts and pauses getEffectiveMaxRetries
				// one-second steps after each failed one. Example: a limit of 2 and 3 retries give
				// at most two attempts, each failure followed by about three seconds of waiting.
				while (hash == null && remoteAttempts++ < site.getEffectiveThreadLimit()) {
					session = null;
					try {
						if ((session = FtpSession.openSession(ftpFile, null)) != null) {
							if (logger != null) {
								session.addStatusListener(logger);
							}
							hash = session.computeChecksum("MD5", ftpFile);
						}
					} catch (Exception e) {
						// A failed session is released rather than just unlocked, and nulling it
						// stops the finally block from unlocking it a second time.
						if (session != null) {
							session.unlock();
							FtpSession.release(session, false);
						}
						session = null;
					} finally {
						if (session != null) {
							if (logger != null) {
								session.removeStatusListener(logger);
							}
							session.setOwnerPanel((Cancelable) null);
							session.unlock();
						}
					}
					if (hash != null) continue;
					try {
						// keeps the catch clause below legal
						if (false) {
							throw (UserCanceledException) null;
						}
						int j = 0;
						while (j < site.getEffectiveMaxRetries()) {
							// Checks for a cancel once a second: a cancel ends the lookup with
							// null, while an interrupt only ends the pause. Because wait releases
							// the monitor, a notify on this object ends a step early.
							this.update(file);
							synchronized (this) {
								this.wait(1000L);
								++j;
							}
						}
					} catch (InterruptedException e) {
					} catch (UserCanceledException e) {
						return null;
					}
				}
			}
		}
		return hash;
	}

	/**
	 * Local files and remote files not on S3 or GCS use the listed modified date. For S3 and GCS
	 * the date comes from the object's metadata, trying two keys in turn and parsing an ISO 8601
	 * string; a missing or unparsable value leaves the date null, so the retry loop keeps going
	 * until its attempts run out.
	 */
	public final Date getOriginalDate(RemoteFile file, Logger logger) {
		Date date;
		date = null;
		if (file.isLocalFile()) {
			date = file.getModifiedDate();
		} else {
			int remoteAttempts;
			FtpSession session;
			Site site = (Site) file.getSite();
			if (!site.isS3() && !site.isGcs()) {
				date = file.getModifiedDate();
			} else {
				FtpFile ftpFile = (FtpFile) file;
				remoteAttempts = 0;
				while (date == null && remoteAttempts++ < site.getEffectiveThreadLimit()) {
					session = null;
					try {
						if ((session = FtpSession.openSession(ftpFile, null)) != null) {
							if (logger != null) {
								session.addStatusListener(logger);
							}
							RemoteObjectInfo objectInfo = session.getObjectInfo(ftpFile.getName());
							String origFileDate = (String) objectInfo.getMetadata("jets3t-original-file-date-iso8601");
							if (origFileDate == null) {
								origFileDate = (String) objectInfo.getMetadata("crossftp-original-file-date-iso8601");
							}
							if (origFileDate != null) {
								try {
									date = new Date(DateParser.parse(origFileDate).getTime());
								} catch (Exception e) {
									// A parse failure is only logged; the date stays null, and the
									// loop counts the attempt as failed.
									log.error("Failed to Restoring original Last Modified date for object" + objectInfo.getKey());
								}
							}
						}
					} catch (Exception e) {
						if (session != null) {
							session.unlock();
							FtpSession.release(session, false);
						}
						session = null;
					} finally {
						if (session != null) {
							if (logger != null) {
								session.removeStatusListener(logger);
							}
							session.setOwnerPanel((Cancelable) null);
							session.unlock();
						}
					}
					if (date != null) continue;
					try {
						// keeps the catch clause below legal
						if (false) {
							throw (UserCanceledException) null;
						}
						int j = 0;
						while (j < site.getEffectiveMaxRetries()) {
							this.update(file);
							synchronized (this) {
								this.wait(1000L);
								++j;
							}
						}
					} catch (InterruptedException e) {
					} catch (UserCanceledException e) {
						// A cancel during the pause returns null at once instead of trying again.
						return null;
					}
				}
			}
		}
		return date;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Callers write throw sneakyThrow(...) so the compiler sees a throw, while the method
		// itself never returns normally.
		throw (T) thrown;
	}

}
