package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import resources.bundle.StringUtil;

/**
 * Memory (View > Monitor): shows or hides the memory monitor window.
 */
public final class MemoryMonitorAction extends BaseAction {
	private final MainFrame frame;

	protected MemoryMonitorAction(MainFrame frame) {
		super(StringUtil.tran("Memory"), null, null, null, "memory_monitor");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		frame.showMemoryMonitor(((AbstractButton) e.getSource()).isSelected());
	}
}
