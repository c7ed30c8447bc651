package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Free Memory: runs the garbage collector and logs how much memory was freed.
 */
public final class MemoryAction extends BaseAction {
	private final MainFrame frame;

	protected MemoryAction(MainFrame frame) {
		super(StringUtil.tran("Free Memory"), null, StringUtil.tran("Free unused memory"), null, "free_memory");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		Runtime runtime = Runtime.getRuntime();
		long before = runtime.totalMemory() - runtime.freeMemory();
		System.gc();
		long after = runtime.totalMemory() - runtime.freeMemory();
		AppContext.getErrorHandler().showMessage(StringUtil.tran("Memory freed") + ": " + Math.max(0, (before - after) / 1024) + " K, "
			+ StringUtil.tran("used") + ": " + after / 1024 + " K");
	}
}
