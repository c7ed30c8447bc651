package unnamed;

import java.util.Date;

import resources.bundle.StringUtil;

/**
 * The background work at start: tells whether the last run did not end
 * normally (its queue was auto-saved at exit only if it did), records this
 * start, and checks for updates when the option is set.
 */
final class QFClosure5 implements Runnable {

	public void run() {
		Bootstrap bootstrap = Bootstrap.getInstance();
		if (bootstrap.lastRunCrashed() && GlobalOptions.getInstance().isShowCrashed()) {
			AppContext.getErrorHandler().showMessage(StringUtil.tran("The program did not exit normally last time."));
		}
		bootstrap.recordStart(new Date());
		if (GlobalOptions.getInstance().isCheckUpdate()) {
			MainFrame.startHttpServer(false);
		}
	}
}
