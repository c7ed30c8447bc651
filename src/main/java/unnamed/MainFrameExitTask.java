package unnamed;

/**
 * Ends the program once the transfer threads have stopped (the exit waits
 * at most 10 seconds for this).
 */
final class MainFrameExitTask implements Runnable {
	private final MainFrame screen;

	MainFrameExitTask(MainFrame screen) {
		this.screen = screen;
	}

	public void run() {
		QueuePanel queue = screen.getQueueManager();
		for (int i = 0; i < 100 && queue != null && queue.getQueueController().getStatus() != 2; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		// the exit waits on the event thread: disposing from here would block until it gives up
		System.exit(0);
	}
}
