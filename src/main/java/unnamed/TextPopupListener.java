/*
 * Builds a fresh context menu for a command bar text field on every popup trigger. The menu holds
 * the edit actions, select all and the bar's clear-history item. When the current panel is a
 * remote directory panel, it also holds the submit-to-all-tabs toggle and the bar's command menus.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

final class TextPopupListener extends TextPopupListener2 {
    
    private CommandBar owner;

    public TextPopupListener(CommandBar owner, JTextComponent textComponent) {
        super(textComponent);
        this.owner = owner;
    }

    @Override
    protected final void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {

            // The menu and its actions are recreated on each trigger, so they always act on the
            // current text component.
            popupMenu = new JPopupMenu();
            copyAction = new CopyAction(this, textComponent);
            pasteAction = new PasteAction(this, textComponent);
            cutAction = new CutAction(this, textComponent);
            deleteAction = new DeleteAction3(this, textComponent);
            selectAllAction = new SelectAllAction(this, textComponent);

            // Password fields get no cut or copy entries, so their text cannot be copied out
            // through this menu.
            if (!(textComponent instanceof JPasswordField)) {
                popupMenu.add(cutAction);
                popupMenu.add(copyAction);
            }
            popupMenu.add(pasteAction);
            popupMenu.add(deleteAction);

            // select and clear history
            popupMenu.addSeparator();
            popupMenu.add(selectAllAction);
            popupMenu.addSeparator();
            popupMenu.add(owner.clearHistoryAction);

            if (AppContext.getInstance().getCurrentPanel() instanceof RemoteDirectoryPanel) {
                // submit to all Tabs
                popupMenu.addSeparator();
                // The toggle item is synced to the bar's ready flag before it is shown, since the
                // flag can change elsewhere.
                owner.commandMenuItem.setSelected(owner.isReady());
                popupMenu.add(owner.commandMenuItem);

                // Add the command menu items
                popupMenu.addSeparator();
                // Menus are rebuilt just before they are iterated, so the popup lists the current
                // commands.
                owner.rebuildMenus();
                for (Iterator iter = owner.menuItems.iterator(); iter.hasNext();) {
                    Object item = iter.next();
                    // JMenu is checked first because it is a subclass of JMenuItem; items of any
                    // other type are skipped.
                    if (item instanceof JMenu) {
                        popupMenu.add((JMenu)(item));
                    } else if (item instanceof JMenuItem) {
                        popupMenu.add((JMenuItem)(item));
                    }
                }
            }
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
