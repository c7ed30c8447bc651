package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The mouse adapter for the context menu's pop-up window.
 */
final class PopupMouseAdapter extends MouseAdapter
{
	private FilePanel browser = null;

	/**
	 * Constructor.
	 * 
	 * @param browser The file browser.
	 */
	PopupMouseAdapter(FilePanel browser)
	{
		this.browser = browser;
	}

	/**
	 * Mouse pressed event.
	 * 
	 * @param e The mouse event.
	 */
	@Override
	public final void mousePressed(MouseEvent e)
	{
		// The popup trigger fires on press on some platforms and on release on others, so both
		// events are checked.
		showPopup(e);
	}

	/**
	 * Mouse released event.
	 * 
	 * @param e The mouse event.
	 */
	@Override
	public final void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	/**
	 * Show the context menu on mouse press or release.
	 */
	private void showPopup(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			// Action states are refreshed before the menu is built, so its items match the current
			// selection.
			browser.updateActionStates();
			AppContext.getInstance().setActivePane(browser);
			browser.fileTable.requestFocus();
			browser.showContextMenu(e);
			browser.contextMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
