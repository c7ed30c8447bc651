package unnamed;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import resources.bundle.StringUtil;

/**
 * The panel below (or above) the panes: the transfer queue with its thread
 * index, and the log messages, shown as two tabs or side by side.
 * <p>
 * Which of the two are shown follows the main window's toggles:
 * setQueueVisible is its "Log Message" switch and setLogVisible its "Queue"
 * switch (the names the main window calls them by).
 */
public class TransferPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Layout modes (the queue position option): the two side by side, or as tabs. */
	public static final int SIDE_BY_SIDE = 2;
	public static final int TABS = 4;

	private final QueuePanel queue;
	private final LogPanel logPanel = new LogPanel();
	private final ThreadIndexPanel threadPanel = new ThreadIndexPanel();
	private final JPanel queueArea = new JPanel(new BorderLayout());
	private boolean queueShown = true;
	private boolean logShown = true;
	private int layoutMode;

	public TransferPanel(JFrame frame) {
		super(new BorderLayout());
		queue = new QueuePanel(frame);
		queueArea.add(threadPanel, BorderLayout.WEST);
		queueArea.add(queue, BorderLayout.CENTER);
		layoutMode = GlobalOptions.getInstance().getQueueHPos() == SIDE_BY_SIDE ? SIDE_BY_SIDE : TABS;
		relayout();
	}

	public QueuePanel getQueue() {
		return queue;
	}

	public LogPanel getLogPanel() {
		return logPanel;
	}

	public ThreadIndexPanel getThreadPanel() {
		return threadPanel;
	}

	/** Shows or hides the log messages. */
	public void setQueueVisible(boolean visible) {
		logShown = visible;
		relayout();
	}

	/** Shows or hides the queue. */
	public void setLogVisible(boolean visible) {
		queueShown = visible;
		relayout();
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public void setLayoutMode(int mode) {
		layoutMode = mode;
		relayout();
	}

	private void relayout() {
		removeAll();
		if (queueShown && logShown) {
			if (layoutMode == SIDE_BY_SIDE) {
				JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, queueArea, logPanel);
				split.setResizeWeight(0.6);
				split.setDividerSize(2);
				split.setBorder(null);
				add(split, BorderLayout.CENTER);
			} else {
				JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
				tabs.addTab(StringUtil.tran("Queue"), AppContext.queueIcon, queueArea);
				tabs.addTab(StringUtil.tran("Log"), logPanel);
				add(tabs, BorderLayout.CENTER);
			}
		} else if (queueShown) {
			add(queueArea, BorderLayout.CENTER);
		} else if (logShown) {
			add(logPanel, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}
}
