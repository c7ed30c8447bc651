package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * The mouse adapter to show the history popup menu.
 */
final class HistoryMouseAdapter extends MouseAdapter
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	HistoryMouseAdapter(FilePanel browser)
	{
		this.browser = browser;
	}

	/**
	 * Show the history menu.
	 *
	 * @param e The mouse event.
	 */
	@Override
	public final void mousePressed(MouseEvent e)
	{
		if (SwingUtilities.isLeftMouseButton(e))
		{
			// Without a current folder the press is ignored.
			if (this.browser.getSelectedFile() != null)
			{
				// The menu is rebuilt before each showing so it reflects the current history.
				this.browser.rebuildHistoryMenu();
				// The y offset of the button height places the menu just below the button.
				this.browser.historyMenu.show(e.getComponent(), 0, browser.historyButton.getHeight());
			}
		}
	}

	/**
	 * Mouse released event, don't care for this adapter.
	 *
	 * @param e The mouse event.
	 */
	@Override
	public final void mouseReleased(MouseEvent e)
	{
	}
}
