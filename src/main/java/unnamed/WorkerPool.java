/*
 * Runs the transfer worker threads and tracks whether the queue is idle, transferring or stopping.
 * setThreadCount grows or shrinks an indexed list of workers; surplus threads are paused and kept
 * as retired until they report idle. A primary worker, a secondary worker and the
 * GlacierRetrievalWorker instance are paused, resumed or aborted along with the list.
 * startTransferring, setIdle and stopAll drive the workers and then call setStatus, which decides
 * when the queue is idle and runs the completion actions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkerPool {

	private static Log log = LogFactory.getLog(WorkerPool.class);

	// 1 = stop requested, 2 = idle, 3 = transferring
	private int status = 2;

	private QueueTableModel3 listener = null;

	/**
	 * Each is created and started on the first call to its getter, then reused, so any method that
	 * calls the getter can create it.
	 */
	private WorkerThread primaryWorker = null;
	private WorkerThread secondaryWorker = null;

	private List workers = Collections.synchronizedList(new ArrayList()); //of type WorkerThread
	/**
	 * Holds paused surplus workers; removeFinishedRetired drops those that report idle (2).
	 */
	private List retiredWorkers = Collections.synchronizedList(new ArrayList()); //of type WorkerThread

	public final void setListener(QueueTableModel3 qm) {
		listener = qm;
	}

	public final void setStatus(int newStatus) {
		if (newStatus == 1) {
			status = 1;
			int i;
			// stays "stop requested" until every worker reports idle (2)
			for (i = 0; i < workers.size()
					&& ((WorkerThread) workers.get(i)).getStatus() == 2; i++)
				;
			// i reaches the size only if every worker reports idle, and the primary must also not
			// be transferring; calling getPrimaryWorker starts one if none exists. Otherwise
			// status stays 1 and no completion step runs.
			if (i >= workers.size() && getPrimaryWorker().getStatus() != 3) {
				status = 2;
				// Completion steps run in this order: status panel, idle listeners, local
				// directory refresh, sound, mail, program.
				if (AppContext.getContext().getStatusPanel() != null) {
					AppContext.getContext().getStatusPanel().refresh(); // idle: the queue's figures leave the status bar
				}

				if (AppContext.getInstance().getIdleNotifier() != null) {
					AppContext.getInstance().getIdleNotifier().notifyListeners();
				}

				// Refresh Local FileSystems Panel
				// if "Refresh local directory after transfer" is enabled
				if (GlobalOptions.getInstance().isAutoRefreshDir()) {
					DialogUtil.refreshLocalDirectory();
				}

				// Play sound when complete (if enabled)
				if (GlobalOptions.getInstance().isSoundEnabled() && 
						!GlobalOptions.getInstance().getSoundTriggers()[0][1].trim().equals("") ) {
					// Plays only when sound is enabled and the path at [0][1] is not blank after
					// trimming.
					DialogUtil.playSound(GlobalOptions.getInstance().getSoundTriggers()[0][1]);
				}
				
				// Send the e-mail notification (if enabled)
				if (GlobalOptions.getInstance().isMailEnabled()) {
					sendFinishedMail();
				}

				// Run a program when complete (if enabled)
				String program;
				if (GlobalOptions.getInstance().isTriggerEnabled() && 
						!(program = GlobalOptions.getInstance().getSoundTriggers()[1][1].trim()).equals("") ) {
					// program is assigned inside the condition, so this runs only when triggers
					// are enabled and [1][1] is not blank; the trimmed [2][1] is the second
					// argument.
					DialogUtil.runProgram(program, 
							GlobalOptions.getInstance().getSoundTriggers()[2][1].trim(), 
							null, null);
				}
			}
		} else if (newStatus == 3) {
			status = 3;
		} else {
			log.error("Unknown new status");
		}
		// Called for every status, unknown ones included, so listener must be non-null here.
		listener.refreshVisibleRows();
	}

	/** Mails a summary of the queue to the notification recipients, in the background. */
	private void sendFinishedMail() {
		// left counts all remaining items, failed ones included; both counts stay 0 when there is
		// no listener.
		int left = 0;
		int failed = 0;
		if (listener != null) {
			synchronized (listener) {
				List items = listener.getItems();
				left = items.size();
				for (int i = 0; i < items.size(); i++) {
					if (((TransferTask) items.get(i)).getState() == 4) {
						failed++;
					}
				}
			}
		}
		final String text = "The transfer queue has stopped at " + new java.util.Date() + ".\n"
				+ "Items left in the queue: " + left + " (failed: " + failed + ").\n";
		final EmailSettings settings = GlobalOptions.getInstance().getMailSettings();
		// Sending on its own thread keeps setStatus, and any pool lock its caller holds, from
		// waiting on the mail; failures are only logged.
		new Thread("Mail notification") {
			public void run() {
				try {
					settings.send("Transfer queue finished", text);
				} catch (Exception e) {
					log.error("Failed to send the notification mail: " + e.getMessage(), e);
				}
			}
		}.start();
	}

	public final WorkerThread getPrimaryWorker() {
		if (primaryWorker == null) {
			primaryWorker = new WorkerThread(this,
					false, listener, null, (short) -1);
			primaryWorker.start();
		}
		return primaryWorker;
	}

	public final WorkerThread getSecondaryWorker() {
		if (secondaryWorker == null) {
			secondaryWorker = new WorkerThread(this,
					false, listener, AppContext.getInstance().getSecondaryWorkerPane(), (short) -2);
			secondaryWorker.start();
		}
		return secondaryWorker;
	}

	public final int getStatus() {
		return status;
	}

	public WorkerPool(QueueTableModel3 qm) {
		listener = qm;
	}

	private void removeFinishedRetired() {
		for (int i = 0; i < retiredWorkers.size(); ) {
			WorkerThread t;
			if ((t = (WorkerThread) retiredWorkers.get(i))
					.getStatus() == 2) {
				retiredWorkers.remove(i);
			} else {
				i++;
			}
		}
	}

	public final synchronized void setThreadCount(int count, List pauseableItems) {
		if (workers.size() < count) { //increase the total number...
			for (int i = workers.size(); i < count; i++) {
				JTextPane keyField = null;
				// Worker i takes element i + 1 as its pane, so element 0 is never used; a null or
				// too-short list gives no pane.
				if (pauseableItems != null && i + 1 < pauseableItems.size()) {
					keyField = (JTextPane) pauseableItems.get(i + 1);
				}
				WorkerThread w = new WorkerThread(this,
						i == 0 ? GlobalOptions.getInstance().isTransferToBundle() : false,
								listener, keyField, (short) i);
				workers.add(w);
				w.start();
				// Workers added while transferring start work at once; otherwise they stay as
				// started.
				if (status == 3) {
					w.resumeWork();
				}
			}
		} else if (workers.size() == count) {
			log.debug("Same thread number, do not change current working threads.");
		} else {
			for (int i = count; i < workers.size(); i++) {
				//retire all the additional worker threads..
				WorkerThread w = (WorkerThread) workers.get(i);
				w.pauseWork(); //suspend (do not stop)
				retiredWorkers.add(workers.remove(i)); //retire it
				// Removing shifts the next worker into index i, so i-- retries the same index;
				// e.g. shrinking from 5 to 2 removes index 2 three times.
				i --;
			}
		}
	}

	/** Applies the number of transfer threads of the options. */
	public final void refresh() {
		// A null pane list means workers created here get no pane.
		setThreadCount(GlobalOptions.getInstance().getConcurrentNum(), null);
		if (listener != null) {
			listener.refreshVisibleRows();
		}
	}

	public final synchronized void setIdle() {
		for (int i = 0; i < workers.size(); i++) {
			WorkerThread t = (WorkerThread) workers.get(i);
			t.pauseWork();
		}
		for (int i = 0; i < retiredWorkers.size(); i++) {
			WorkerThread t = (WorkerThread) retiredWorkers.get(i);
			t.pauseWork();
		}
		GlacierRetrievalWorker.getInstance().pauseWork();

		getPrimaryWorker().pauseWork();
		getSecondaryWorker().pauseWork();

		// Pausing comes first, so setStatus checks idleness only after every worker has been asked
		// to pause.
		if (status == 2) {
			log.error("The status has already been idle!");
		} else {
			setStatus(1);
		}

		// Retired workers that are not yet idle stay in the list for a later call.
		removeFinishedRetired();
	}

	public final synchronized void stopAll(boolean reset) {
		for (int i = 0; i < workers.size(); i++) {
			WorkerThread t = (WorkerThread) workers.get(i);
			t.abortTransfer(true, reset);
		}
		for (int i = 0; i < retiredWorkers.size(); i++) {
			WorkerThread t = (WorkerThread) retiredWorkers.get(i);
			t.abortTransfer(true, reset);
		}
		// The Glacier worker is only paused here, not aborted.
		GlacierRetrievalWorker.getInstance().pauseWork();

		getPrimaryWorker().abortTransfer(true, reset);
		getSecondaryWorker().abortTransfer(true, reset);

		// Reset Global Caches
		ClearSessionCacheDialog.clearCaches(false, true, false);

		// Unlike setIdle, this calls setStatus(1) even when the pool is already idle.
		setStatus(1);

		removeFinishedRetired();
	}

	public final synchronized void stopWorker(int order, boolean reset) {
		// Only indexed workers can be stopped; an out-of-range order is ignored.
		if (order < 0 || order >= workers.size()) {
			return;
		}
		WorkerThread worker = (WorkerThread) workers.get(order);
		worker.abortTransfer(false, true);
	}

	public synchronized String toString() {
		StringBuffer s = new StringBuffer();
		String ls = System.getProperty("line.separator");
		// Adds 2 for the primary and secondary workers, which this method creates if they are
		// absent.
		s.append((workers.size() + 2) + " "
				+ "Thread Workers:" +
				"");
		s.append(ls);
		s.append(getPrimaryWorker().toString());
		s.append(ls);
		s.append(getSecondaryWorker().toString());
		s.append(ls);
		for (int i = 0; i < workers.size(); i++) {
			WorkerThread t = (WorkerThread) workers.get(i);
			s.append(t.toString());
			s.append(ls);
		}
		if ("false".equals("true")) {
			s.append("" +
					"Tasks:");
			s.append(ls);
			s.append(AppContext.getInstance().getTransferQueue().getItemStore().toString());
		}
		return s.toString();
	}

	public final synchronized void startTransferring() {
		AppContext appContext = AppContext.getInstance();

		if (appContext.getStartNotifier() != null) {
			appContext.getStartNotifier().notifyListeners();
		}

		// Retired workers are not resumed and stay paused.
		for (int i = 0; i < workers.size(); i++) {
			WorkerThread t = (WorkerThread) workers.get(i);
			t.resumeWork();
		}
		GlacierRetrievalWorker.getInstance().resumeWork();

		this.getPrimaryWorker().resumeWork();
		this.getSecondaryWorker().resumeWork();

		if (status == 3) {
			log.error("The status has already been transferring!");
		}
		// Set to 3 even when already transferring, after the error is logged.
		setStatus(3);
	}

}
