package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Makes a label work as a link: a hand cursor over it, and a click opens the URL
 * in the browser.
 */
public class LinkMouseListener extends MouseAdapter {
	private final JLabel label;
	private final int clicks;
	/** The URL opened; may be changed while the listener is installed. */
	public String url;

	/**
	 * @param label the label that shows the link
	 * @param clicks the number of clicks that opens the link
	 * @param url the URL to open
	 */
	public LinkMouseListener(JLabel label, int clicks, String url) {
		this.label = label;
		this.clicks = clicks;
		this.url = url;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() >= clicks && label.isEnabled()) {
			WindowUtil.browse(url);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		label.setCursor(Cursor.getDefaultCursor());
	}
}
