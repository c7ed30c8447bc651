package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The small window that shows the steps of the start (loading options,
 * sites, customizations) until the main window is up.
 */
public final class StartupProgress {
	private static StartupProgress instance = null;

	private final JProgressBar progress = new JProgressBar();
	private final JLabel label = new JLabel(" ");
	private JWindow window = null;

	private StartupProgress() {
		progress.setIndeterminate(true);
		progress.setStringPainted(false);
	}

	public static synchronized StartupProgress getInstance() {
		if (instance == null) {
			instance = new StartupProgress();
		}
		return instance;
	}

	/** The bar that shows the progress (an applet shows it in its own page). */
	public JProgressBar getProgress() {
		return progress;
	}

	/** Shows the step in the window, which opens at the first step. */
	public void setMessage(final String message) {
		runOnEdt(new Runnable() {
			public void run() {
				label.setText(message);
				progress.setString(message);
				if (window == null) {
					window = new JWindow();
					JPanel panel = new JPanel(new BorderLayout(4, 4));
					panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
							BorderFactory.createEmptyBorder(8, 8, 8, 8)));
					panel.add(new JLabel(AppContext.getInstance().appName, AppContext.appIcon, JLabel.LEFT), BorderLayout.NORTH);
					panel.add(label, BorderLayout.CENTER);
					panel.add(progress, BorderLayout.SOUTH);
					window.getContentPane().add(panel);
					window.setSize(320, 90);
					window.setLocationRelativeTo(null);
					window.setVisible(true);
				}
			}
		});
	}

	/** Closes the window once the main window is shown. */
	public void close() {
		runOnEdt(new Runnable() {
			public void run() {
				if (window != null) {
					window.dispose();
					window = null;
				}
			}
		});
	}

	private static void runOnEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
