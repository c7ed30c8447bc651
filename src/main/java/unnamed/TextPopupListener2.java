/*
 * Mouse listener that gives a text component a context menu with cut, copy, paste, delete and
 * select-all actions. Both press and release are checked because platforms differ in which event
 * counts as the popup trigger. Each trigger builds a fresh menu and fresh actions bound to the
 * component, and password fields get no cut or copy entries.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class TextPopupListener2 extends MouseAdapter {
    JPopupMenu popupMenu=null;
    JTextComponent textComponent = null;    
    protected Action cutAction=null;
    protected Action copyAction=null;
    protected Action pasteAction=null;
    protected Action deleteAction=null;
    protected Action selectAllAction=null;

    public TextPopupListener2(Component component) {
        // For any other component textComponent stays null, and showPopup then returns
        // immediately.
        if (component instanceof JTextComponent) {
            popupMenu = new JPopupMenu();
            textComponent = (JTextComponent)component;
        }
    }

    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    protected void showPopup(MouseEvent e) {
        if (textComponent==null) return;
        if (e.isPopupTrigger()) {
            // Rebuilt on every trigger so that each item's enabled state reflects the selection
            // and editability at that moment.
            popupMenu = new JPopupMenu();
            copyAction = new CopyAction(this, textComponent);
            pasteAction = new PasteAction(this, textComponent);
            cutAction = new CutAction(this, textComponent);
            deleteAction = new DeleteAction3(this, textComponent);
            selectAllAction = new SelectAllAction(this, textComponent);
            if (!(textComponent instanceof JPasswordField)) {
	            popupMenu.add(cutAction);
    	        popupMenu.add(copyAction);
            }
            popupMenu.add(pasteAction);
            popupMenu.add(deleteAction);
            popupMenu.addSeparator();
            popupMenu.add(selectAllAction);
            // Shown at the click point, relative to the component that received the event.
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

}
