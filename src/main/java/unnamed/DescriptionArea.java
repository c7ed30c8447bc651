package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A text area that looks like a label: word-wrapped, read-only, transparent,
 * in the label font. Used for the description at the top of dialogs.
 */
public class DescriptionArea extends JTextArea {

	public DescriptionArea() {
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}
}
